package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

/**
 * NEW API
 *
 */
class HistoryResponseEntity(@SerializedName("history") val history: HistoryListEntity)
