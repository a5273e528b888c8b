/*
 * Carries the settings for opening the account web page between components as a Parcelable. The
 * public fields are set directly. Within this class, the four token fields are set only when it is
 * rebuilt from a Parcel. The read order in the Parcel constructor must match writeToParcel field
 * for field, or every later value is misread.
 */
package com.renvozo.library.account.activity

import android.os.Parcel
import android.os.Parcelable

/** How the account web page is opened: its address and options, and tokens to hand the page instead of the SDK's. */
class AccountSdkExtra() : Parcelable {
    @JvmField var url: String? = null
    @JvmField var clientId: String? = null
    @JvmField var userAgent: String? = null
    @JvmField var needToken = true
    @JvmField var loadingFirst = false
    @JvmField var sendCancelEvent = false
    @JvmField var showTopBar = true
    /**
     * These tokens are private, have getters only, and keep their null and zero defaults unless
     * they were read from a Parcel.
     */
    private var accessToken: String? = null
    private var expiresAt = 0L
    private var refreshToken: String? = null
    private var refreshExpiresAt = 0L

    constructor(url: String?) : this() {
        this.url = url
    }

    fun isShowTopBar(): Boolean = showTopBar
    fun getAccessToken(): String? = accessToken
    fun getExpiresAt(): Long = expiresAt
    fun getRefreshToken(): String? = refreshToken
    fun getRefreshExpiresAt(): Long = refreshExpiresAt

    private constructor(p: Parcel) : this() {
        url = p.readString()
        clientId = p.readString()
        userAgent = p.readString()
        // Booleans are written as 1 or 0, and any other value reads back as false.
        needToken = p.readInt() == 1
        loadingFirst = p.readInt() == 1
        sendCancelEvent = p.readInt() == 1
        showTopBar = p.readInt() == 1
        accessToken = p.readString()
        expiresAt = p.readLong()
        refreshToken = p.readString()
        refreshExpiresAt = p.readLong()
    }

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeString(url)
        p.writeString(clientId)
        p.writeString(userAgent)
        p.writeInt(if (needToken) 1 else 0)
        p.writeInt(if (loadingFirst) 1 else 0)
        p.writeInt(if (sendCancelEvent) 1 else 0)
        p.writeInt(if (showTopBar) 1 else 0)
        p.writeString(accessToken)
        p.writeLong(expiresAt)
        p.writeString(refreshToken)
        p.writeLong(refreshExpiresAt)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives Java the static CREATOR that Parcelable lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<AccountSdkExtra> {
        override fun createFromParcel(p: Parcel): AccountSdkExtra = AccountSdkExtra(p)
        override fun newArray(size: Int): Array<AccountSdkExtra?> = arrayOfNulls(size)
    }
}
