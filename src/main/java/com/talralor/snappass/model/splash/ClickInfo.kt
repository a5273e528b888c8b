/*
 * Carries what a tap on the opening screen leads to, as a type number and a link, and writes and
 * rebuilds that pair through a Parcel so SplashInfo can embed it.
 */
package com.talralor.snappass.model.splash

import android.os.Parcel
import android.os.Parcelable

/**
 * 开屏点击信息
 */
data class ClickInfo(
    var type: Int = 0,
    var link: String = ""
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(link)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ClickInfo> {
            // Reads fields in the same order writeToParcel wrote them; link is written non-null,
            // so the non-null assertion holds for parcels produced by this class.
            override fun createFromParcel(parcel: Parcel): ClickInfo {
                return ClickInfo(
                    parcel.readInt(),
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<ClickInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
