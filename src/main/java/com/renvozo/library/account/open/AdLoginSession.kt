/*
 * Parcelable holder for the ad session id and an ad login's titles, login type, button height,
 * button color and optional button and agreement texts. createBackground turns startColor into a
 * rounded button background, and createViewModel attaches this object to an activity-scoped
 * AdLoginSessionViewModel. writeToParcel and the Parcel constructor have to list the fields in the
 * same order and types, or reading shifts every later field.
 */
package com.renvozo.library.account.open

import android.graphics.drawable.GradientDrawable
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.activity.viewmodel.AdLoginSessionViewModel
import f.i.h.r.d.DimenUtil

class AdLoginSession : Parcelable {
    var adSessionId: String = ""
    var title: String = ""
    var subtitle: String = ""
    var loginType: Int = 0
    var buttonHeight: Int = 0
    var startColor: Int = 0
    var buttonText: String? = null
    var agreementText: String? = null
    var privacyText: String? = null

    constructor(adSessionId: String) {
        this.adSessionId = adSessionId
    }

    fun createBackground(): GradientDrawable? {
        // 0 stands for no color, so a color value of 0 (fully transparent) also yields null and
        // leaves the caller's own background.
        if (startColor == 0) {
            return null
        }
        // Both gradient stops use the same color, so the linear gradient draws a solid fill; the
        // corner radius comes from DimenUtil.dpToPxFloat(20f).
        return GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(startColor, startColor)).apply {
            shape = GradientDrawable.RECTANGLE
            gradientType = GradientDrawable.LINEAR_GRADIENT
            cornerRadius = DimenUtil.dpToPxFloat(20f)
        }
    }

    fun createViewModel(activity: FragmentActivity): AdLoginSessionViewModel {
        // Because the view model is scoped to the activity, every fragment of that activity gets
        // the same instance, and each call overwrites its adLoginSession with this object.
        return ViewModelProvider(activity).get(AdLoginSessionViewModel::class.java).apply {
            adLoginSession = this@AdLoginSession
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(adSessionId)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeInt(loginType)
        parcel.writeInt(buttonHeight)
        parcel.writeInt(startColor)
        parcel.writeString(buttonText)
        parcel.writeString(agreementText)
        parcel.writeString(privacyText)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<AdLoginSession> {
        override fun createFromParcel(parcel: Parcel): AdLoginSession {
            return AdLoginSession(parcel)
        }

        override fun newArray(size: Int): Array<AdLoginSession?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) {
        // Null strings read from the parcel become "" for the non-null fields, while the three
        // optional texts keep null.
        adSessionId = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
        subtitle = parcel.readString() ?: ""
        loginType = parcel.readInt()
        buttonHeight = parcel.readInt()
        startColor = parcel.readInt()
        buttonText = parcel.readString()
        agreementText = parcel.readString()
        privacyText = parcel.readString()
    }

}
