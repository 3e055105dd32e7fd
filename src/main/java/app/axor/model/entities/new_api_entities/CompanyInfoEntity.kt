/*
 * Company contact data: hot line, mobile phone and email lists, an about text, chat details,
 * images and managers.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Java serialization of this object succeeds only when the images and managers values are also
 * Serializable. Every field is nullable.
 */
class CompanyInfoEntity(
    @SerializedName("code")
    var code: String?,

    @SerializedName("hotLineLabel")
    var hotLineLabel: ArrayList<String>?,

    @SerializedName("hotLine")
    var hotLine: ArrayList<String>?,

    @SerializedName("mobilePhone")
    var mobilePhone: ArrayList<String>?,

    @SerializedName("email")
    var email: ArrayList<String>?,

    @SerializedName("about")
    var about: String?,

    @SerializedName("chatApp")
    var chatApp: String?,

    @SerializedName("chatPhone")
    var chatPhone: String?,

    @SerializedName("images")
    var images: ImagesEntity?,

    @SerializedName("managers")
    var managers: ArrayList<ManagerEntity>?
): Serializable
