/*
 * Collects the sign-up form as the screens fill it in. It is passed between activities as a
 * Serializable extra, and Gson turns it into the registration field map; spkList goes out as
 * goods[] on its own.
 */
package app.axor.model.entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class SignUpEntity(
    var email: String? = null,
    var phone: String? = null,
    var password: String? = null,
    var name: String? = null,
    var country: String? = null,
    var userType: String? = null,
    @SerializedName("goods")
    var spkList: ArrayList<String?> = ArrayList()
) : Serializable
