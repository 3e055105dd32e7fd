package app.axor.model.entities.new_api_entities

import app.axor.model.entities.PromotionsExampleEntity

import com.google.gson.annotations.SerializedName

/**
 * NEW API
 *
 */
class HistoryListEntity(
    @SerializedName("list") val list: ArrayList<UserHistoryEntity>,
    @SerializedName("winners") val winnersList: ArrayList<UserHistoryEntity>?,
    @SerializedName("progressing") val progressingList: ArrayList<UserHistoryEntity>?,
    @SerializedName("archived") val participantsList: ArrayList<UserHistoryEntity>?,
    @SerializedName("count") val count: String?,
    val promotion: PromotionsExampleEntity?)
