/*
 * Parcelable, so the phone can travel in a Bundle. writeToParcel and createFromParcel must keep
 * the same order, area code then number, or the two values swap on reading. The second constructor
 * copies both from a verify-phone bean.
 */
package com.renvozo.library.account.bean

import android.os.Parcel
import android.os.Parcelable

/** A phone handed to a login page to fill in: area code and number. */
class AccountSdkPhoneExtra(val areaCode: String?, val phone: String?) : Parcelable {

    constructor(bean: AccountSdkVerifyPhoneDataBean) : this(bean.phoneCC, bean.phoneNum)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(areaCode)
        parcel.writeString(phone)
    }

    companion object CREATOR : Parcelable.Creator<AccountSdkPhoneExtra> {
        override fun createFromParcel(parcel: Parcel) = AccountSdkPhoneExtra(parcel.readString(), parcel.readString())
        override fun newArray(size: Int): Array<AccountSdkPhoneExtra?> = arrayOfNulls(size)
    }
}
