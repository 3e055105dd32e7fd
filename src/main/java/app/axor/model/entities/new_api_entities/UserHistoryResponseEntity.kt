/*
 * Gson maps the JSON "miner" array into a nullable list of history entries.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class UserHistoryResponseEntity(
    @SerializedName("miner") val history: ArrayList<UserHistoryEntity>?
)
