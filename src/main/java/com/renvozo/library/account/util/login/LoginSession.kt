/*
 * Holds the state of one login flow so it can travel between screens as a Parcelable. A session is
 * built from a LoginBuilder or a bare UI, can be cloned onto another UI with copy, and is
 * flattened by writeToParcel and rebuilt through CREATOR and the Parcel constructor. The read
 * order in that constructor must mirror the write order field by field, so a new field needs a
 * matching write and read at the same position. Reading needCheckPhone clears it, which affects
 * both copy and parceling.
 */
package com.renvozo.library.account.util.login

import android.os.Parcel
import android.os.Parcelable
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.open.LoginBuilder

class LoginSession : Parcelable {

    var sessionLabel: String? = null

    /**
     * Fixed for the session's lifetime; copy is the way to move the other fields onto a different
     * UI.
     */
    val loginUi: UI

    var userId: String? = null

    var phone: String? = null

    var canSwitchAccount: Boolean = true

    var fullScreenEnabled: Boolean = true
    /**
     * input 输入框的输入内容;
     */
    var inputText: String = ""

    var phoneExtra: AccountSdkPhoneExtra? = null

    /**
     * 登录后提交绑定时所需要传递使用的token
     */
    var bindToken: String? = null

    var extraToken: String? = null

    /**
     * 是否要求验证码页需要进行手机号-账号校验, 读取后重置为false
     */
    var needCheckPhone: Boolean = false
        get() {
            // One-shot flag: the first read returns the stored value and leaves false behind, so a
            // second read yields false until the flag is set again.
            val result = field
            field = false
            return result
        }

    var loginReasonCode: String? = null

    var loginReasonExtra: String? = null

    /**
     * 登录是否来自灵活接入的H5，默认false
     */
    var fromWeb = false

    /**
     * 是否是绑定手机号登录
     */
    var phoneBinding = false

    var registerOnly = false

    /**
     * Delegates to the UI constructor first, then copies the builder's options; fields not set
     * here keep their defaults.
     */
    constructor(loginBuilder: LoginBuilder) : this(loginBuilder.ui) {
        this.phoneExtra = loginBuilder.phoneExtra
        this.bindToken = loginBuilder.bindToken
        this.extraToken = loginBuilder.extraToken
        this.needCheckPhone = loginBuilder.isNeedCheckPhone
        this.registerOnly = loginBuilder.isRegisterOnly
        this.fromWeb = loginBuilder.isFromWeb
        this.phoneBinding = loginBuilder.phoneBinding
    }

    constructor(ui: UI) {
        loginUi = ui
    }

    constructor(parcel: Parcel) {
        loginUi = parcel.readSerializable() as UI
        userId = parcel.readString()
        phone  = parcel.readString()
        canSwitchAccount = parcel.readByte() != 0.toByte()
        fullScreenEnabled = parcel.readByte() != 0.toByte()
        // A null string read back becomes empty, keeping inputText non-null.
        inputText = parcel.readString() ?: ""
        phoneExtra = parcel.readParcelable(AccountSdkPhoneExtra::class.java.classLoader)
        bindToken = parcel.readString()
        extraToken = parcel.readString()
        needCheckPhone = parcel.readInt() == 1
        loginReasonCode = parcel.readString()
        loginReasonExtra = parcel.readString()
        fromWeb = parcel.readInt() == 1
        phoneBinding = parcel.readInt() == 1
        registerOnly = parcel.readInt() == 1
    }

    fun copy(ui: UI) : LoginSession {
        return LoginSession(ui).also {
            it.userId        = userId
            it.phone         = phone
            it.canSwitchAccount = canSwitchAccount
            it.fullScreenEnabled = fullScreenEnabled
            it.inputText = inputText
            it.phoneExtra = phoneExtra
            it.bindToken = bindToken
            it.extraToken = extraToken
            // This read goes through the resetting getter, so the copy receives the flag while
            // this session's flag drops to false.
            it.needCheckPhone = needCheckPhone
            it.loginReasonCode = loginReasonCode
            it.loginReasonExtra = loginReasonExtra
            it.fromWeb = fromWeb
            it.phoneBinding = phoneBinding
            it.registerOnly = registerOnly
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The first two booleans are stored as a byte and the rest as an int; the Parcel constructor
     * reads them with the same widths, and mixing these up would misalign every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(loginUi)
        parcel.writeString(userId)
        parcel.writeString(phone)
        parcel.writeByte(if (canSwitchAccount) 1 else 0)
        parcel.writeByte(if (fullScreenEnabled) 1 else 0)
        parcel.writeString(inputText)
        parcel.writeParcelable(phoneExtra, flags)
        parcel.writeString(bindToken)
        parcel.writeString(extraToken)
        // Reading the property here also clears it on this instance.
        parcel.writeInt(if (needCheckPhone) 1 else 0)
        parcel.writeString(loginReasonCode)
        parcel.writeString(loginReasonExtra)
        parcel.writeInt(if (fromWeb) 1 else 0)
        parcel.writeInt(if (phoneBinding) 1 else 0)
        parcel.writeInt(if (registerOnly) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<LoginSession> {
        override fun createFromParcel(parcel: Parcel): LoginSession {
            return LoginSession(parcel)
        }

        override fun newArray(size: Int): Array<LoginSession?> {
            return arrayOfNulls(size)
        }
    }
}
