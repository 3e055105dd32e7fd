/*
 * Holds one user's profile, balance, goods and history as Gson fills them from JSON keys, whose
 * names differ from several property names (surname to lastName, place to workCompany). Two extra
 * flags, isExpanded and isLoading, have no JSON key. Instances are Serializable and compare by
 * userId alone, so sets and maps treat records with the same userId as one user.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class UserInfoEntity(
    @SerializedName("id") var id: String?,
    @SerializedName("userId") var userId: String?,
    @SerializedName("userType") var userType: String?,
    @SerializedName("name") var name: String?,
    @SerializedName("surname") var lastName: String?,
    @SerializedName("patronymic") var fatherName: String?,
    @SerializedName("email") var email: String?,
    @SerializedName("phone") var personalMobile: String?,
    @SerializedName("country") var personalCountry: String?,
    @SerializedName("city") var personalCity: String?,
    @SerializedName("address") var personalStreet: String?,
    @SerializedName("place") var workCompany: String?,
    @SerializedName("balance") var balance: String?,
    @SerializedName("inviteId") var inviteId: String?,
    @SerializedName("goods") var spkList: ArrayList<String>?,
    @SerializedName("list") var history: ArrayList<UserHistoryEntity>?,
    var isExpanded: Boolean = false,
    var isLoading: Boolean = false
) : Serializable {

    // Users are identified by userId alone
    override fun equals(other: Any?): Boolean {
        // Two users whose userId is null also count as equal.
        return other != null && other is UserInfoEntity && userId == other.userId
    }

    // Must stay consistent with equals, which only compares userId
    override fun hashCode(): Int {
        // A null userId hashes to 0, so all userless records land in one bucket, as equals
        // requires.
        return userId?.hashCode() ?: 0
    }
}
