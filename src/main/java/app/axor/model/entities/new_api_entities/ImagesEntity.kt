package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * NEW API
 *
 */
class ImagesEntity(@SerializedName("email") var email: String?,
                   @SerializedName("fb") var fb: String?,
                   @SerializedName("inst") var inst: String?,
                   @SerializedName("mobile") var mobile: String?,
                   @SerializedName("phone") var phone: String?,
                   @SerializedName("twitter") var twitter: String?,
                   @SerializedName("viber") var viber: String?,
                   @SerializedName("youtube") var youtube_png: String?) : Serializable
