package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * NEW API
 *
 */
class InfoEntity(
        @SerializedName("info") var info: CompanyInfoEntity?): Serializable
