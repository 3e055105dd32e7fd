/*
 * Bundles a new message's chat id, subject, body, category and lists of pictures and QR codes. It
 * implements Parcelable so Android can pass it through a Parcel, and CREATOR rebuilds instances
 * from one.
 */
package app.axor.model.entities

import android.os.Parcel
import android.os.Parcelable

class NewMessageDataEntity(
    val chatID: String?,
    val messageSubject: String?,
    val mainMessage: String?,
    val listOfMedia: MutableList<DownloadedPicture?>,
    val listOfQrCodes: MutableList<ScanQR?>,
    val categoryId: String?) : Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        TODO("listOfMedia"),
        TODO(),
        "")

    /**
     * Writes only the string fields, in this order: chat id, subject, body, category.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chatID)
        parcel.writeString(messageSubject)
        parcel.writeString(mainMessage)
        parcel.writeString(categoryId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewMessageDataEntity> {
        override fun createFromParcel(parcel: Parcel): NewMessageDataEntity {
            return NewMessageDataEntity(parcel)
        }

        override fun newArray(size: Int): Array<NewMessageDataEntity?> {
            return arrayOfNulls(size)
        }
    }
}
