package com.renvozo.library.account.bean

import android.os.Parcel
import android.os.Parcelable

/** A policy the user agrees to before login: its name, link and the name shown in the text. */
class AccountPolicyBean(val name: String?, val url: String?, val title: String?) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(url)
        parcel.writeString(title)
    }

    companion object CREATOR : Parcelable.Creator<AccountPolicyBean> {
        override fun createFromParcel(parcel: Parcel) = AccountPolicyBean(parcel.readString(), parcel.readString(), parcel.readString())
        override fun newArray(size: Int): Array<AccountPolicyBean?> = arrayOfNulls(size)
    }
}
