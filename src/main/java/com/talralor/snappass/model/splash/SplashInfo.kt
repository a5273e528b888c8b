/*
 * Models a splash screen config, read with Gson where the splash_id key maps to splashId, and
 * passes it through a Parcel. isValid decides whether a config may be shown. CREATOR rebuilds an
 * instance by reading fields in exactly the order writeToParcel wrote them, so both sides must
 * change together.
 */
package com.talralor.snappass.model.splash

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName

data class SplashInfo(
    var show: Boolean = false,
    @SerializedName(value = "splash_id")
    var splashId: String = "",
    var type: Int = 0,
    var duration: Int = 0,
    var interval: Int = 0,
    var image: String = "",
    var click: ClickInfo?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // show is stored as 1 or 0 and read back as true for any nonzero value.
        dest.writeInt(if (show) 1 else 0)
        dest.writeString(splashId)
        dest.writeInt(type)
        dest.writeInt(duration)
        dest.writeInt(interval)
        dest.writeString(image)
        // Copied to a local so the compiler can smart-cast the mutable property after the null
        // check.
        val click = this.click
        if (click == null) {
            // A 0 or 1 flag tells the reader whether ClickInfo fields follow; a null click writes
            // only the 0.
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            click.writeToParcel(dest, flags)
        }
    }

    companion object {
        /**
         * Checks that the splash config is complete enough to be shown.
         */
        fun isValid(info: SplashInfo?): Boolean {
            if (info == null || !info.show || TextUtils.isEmpty(info.splashId)) {
                return false
            }
            // splash type must be 1 or 2
            if (info.type !in 1..2 || info.click == null) {
                return false
            }
            val clickType = info.click?.type
            // click type must be 1 to 3
            if (clickType !in 1..3
                || TextUtils.isEmpty(info.click?.link)
            ) {
                return false
            }
            // Example: show true, id and link set, type 2, click type 3 and an image set still
            // fail here if duration is 0.
            if (TextUtils.isEmpty(info.image) || info.duration <= 0) {
                return false
            }
            return true
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SplashInfo> {
            override fun createFromParcel(parcel: Parcel): SplashInfo {
                return SplashInfo(
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else {
                        ClickInfo.CREATOR.createFromParcel(parcel)
                    }
                )
            }

            override fun newArray(size: Int): Array<SplashInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
