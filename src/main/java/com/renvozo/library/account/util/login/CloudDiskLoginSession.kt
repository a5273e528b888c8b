/*
 * Holds the state of one cloud-disk login (the OAuth client class plus session id, key, ticket,
 * policy list and enabled flag) and carries it between Android components as a Parcelable.
 */
package com.renvozo.library.account.util.login

import android.os.Parcel
import android.os.Parcelable
import com.renvozo.library.account.clouddisk.OAuthClient as CloudDiskModel
import com.renvozo.library.account.bean.AccountPolicyBean

/**
 * 登录 Session
 * <p>保存当前登录所需的必要信息</p>
 * @param oauthClass 云盘模型类
 */
class CloudDiskLoginSession(val oauthClass: Class<out CloudDiskModel>) : Parcelable {

    var sessionId = ""
    var sessionKey = ""
    var sessionTicket = ""
    var policies: List<AccountPolicyBean>? = null
    var enabled: Boolean = true

    companion object CREATOR : Parcelable.Creator<CloudDiskLoginSession> {
        override fun createFromParcel(parcel: Parcel): CloudDiskLoginSession {
            return CloudDiskLoginSession(parcel)
        }

        override fun newArray(size: Int): Array<CloudDiskLoginSession?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; a null string becomes empty,
     * and enabled is true only for the int 1.
     */
    constructor(parcel: Parcel) : this(parcel.readSerializable() as Class<out CloudDiskModel>) {
        sessionId = parcel.readString() ?: ""
        sessionKey = parcel.readString() ?: ""
        sessionTicket = parcel.readString() ?: ""
        policies = parcel.createTypedArrayList(AccountPolicyBean.CREATOR)
        enabled = parcel.readInt() == 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(oauthClass)//方便从 Parcel 中恢复
        parcel.writeString(sessionId)
        parcel.writeString(sessionKey)
        parcel.writeString(sessionTicket)
        // A null policy list is written as a null marker and is read back as null by
        // createTypedArrayList.
        parcel.writeTypedList(policies)
        parcel.writeInt(if (enabled) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

}
