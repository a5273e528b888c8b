/*
 * Gson fills these fields from the server's JSON. Only phone_cc and has_phone are mapped by
 * annotation; the other fields match keys by their own names, so renaming one changes the key it
 * reads.
 */
package com.renvozo.library.account.open

import com.google.gson.annotations.SerializedName

/** The logged-in user as the server describes it. */
class AccountUserBean {
    var id: Long = 0
    var screen_name: String? = null
    var avatar: String? = null
    var phone: String? = null
    @SerializedName("phone_cc")
    var phoneCc: String? = null
    var email: String? = null
    @SerializedName("has_phone")
    var isHasPhone: Boolean = false
    var assocPhone: String? = null
    var assocPhoneCc: String? = null
    var assocUid: String? = null
    var assocPhoneEncoded: String? = null
}
