/*
 * Holds a share request read from JSON through the Gson field names and passes it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order, because the Parcel is read back by position. Share channels travel as
 * their channelName strings and are rebuilt through ShareChannel.fromNames.
 */
package com.renvozo.webview.protocol

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.constants.ShareChannel
import com.renvozo.webview.utils.UnProguard

class ShareEntity : UnProguard, Parcelable {
    @SerializedName("supportedChannels")
    var supportedChannels: List<ShareChannel>? = null
    @SerializedName("type")
    internal var type: String = "Link"

    /**
     * Any type other than "Link" or "Photo" makes both checks false.
     */
    fun isShareH5() = type == "Link"
    fun isShareImage() = type == "Photo"

    @SerializedName("title")
    var title: String = ""

    @SerializedName("description")
    var description: String = ""

    @SerializedName("images")
    var images: ArrayList<String> = ArrayList()

    @SerializedName("link")
    var link: String = ""

    @SerializedName("forwardData")
    var forwardData: String = ""

    @SerializedName("extraBizData")
    var extraBizData: String = ""

    /**
     *是否是预览入口
     */
    @SerializedName("previewEntry")
    var previewEntry: Boolean = false

    constructor()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeStringList(images)
        parcel.writeString(link)
        parcel.writeString(forwardData)
        // The Boolean is written as 1 or 0, and the reader treats only 1 as true.
        parcel.writeInt(if (previewEntry) 1 else 0)
        parcel.writeString(extraBizData)
        // A null channel list is written as a null list, so createStringArrayList returns null on
        // the way back and supportedChannels stays null.
        parcel.writeStringList(supportedChannels?.map { it.channelName })
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, and a null string becomes "".
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        images = ArrayList()
        // readStringList fills the given list, which is why a new empty list is assigned first.
        parcel.readStringList(images)
        link = parcel.readString() ?: ""
        forwardData = parcel.readString() ?: ""
        previewEntry = parcel.readInt() == 1
        extraBizData = parcel.readString() ?: ""
        supportedChannels = parcel.createStringArrayList()?.let { ShareChannel.fromNames(it) }
    }

    companion object CREATOR : Parcelable.Creator<ShareEntity> {
        override fun createFromParcel(parcel: Parcel): ShareEntity {
            return ShareEntity(parcel)
        }

        override fun newArray(i: Int): Array<ShareEntity?> {
            return arrayOfNulls(i)
        }
    }

}
