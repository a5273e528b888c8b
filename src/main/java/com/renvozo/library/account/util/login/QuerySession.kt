/*
 * Carries the state of an account query page, for finding either the login method or the bind
 * method, through an Intent as a Serializable extra. The query type picks resource ids for the
 * page texts at construction, while getQueryHint and getQueryPageSwitchBtnTitle pick texts for the
 * current search mode, id or name. serialize and deSerialize share one extra key, so a session put
 * with serialize is read back with deSerialize.
 */
package com.renvozo.library.account.util.login

import android.content.Intent
import com.renvozo.library.account.R
import java.io.Serializable

class QuerySession(val queryType: Int) : Serializable {
    companion object {

        const val TYPE_LOGIN_METHOD = 0
        const val TYPE_BIND_METHOD = 1

        private const val KEY = "query_session"

        @JvmStatic
        fun deSerialize(intent: Intent): QuerySession? {
            return readFromIntent(intent)
        }

        private fun readFromIntent(intent: Intent): QuerySession? {
            // Returns null when the intent has no extra under the key.
            return intent.getSerializableExtra(KEY) as QuerySession?
        }
    }

    /**
     * The query page's title, hint, button and switch label, set by init for the query type.
     */
    var queryPageTitle = 0

    private var queryPageHint = 0

    var queryPageBtnTitle = 0

    private var queryPageSwitchBtnTitle = 0

    /**
     * 用户输入的账号 ID;
     */
    var accountId: String? = null

    /**
     * 用户输入的Account Name;
     */
    var accountName: String? = null

    /**
     * 用户输入的手机号 Phone Number;
     */
    var phone: String? = null

    /**
     * 手机号对应的国际区号 International Location Number;
     */
    var areaCode: String? = null

    init {
        // Only TYPE_BIND_METHOD selects bind texts; any other value, not only TYPE_LOGIN_METHOD,
        // gets the login texts.
        if (queryType == TYPE_BIND_METHOD) {
            queryPageTitle = R.string.accountsdk_query_bind_method
            queryPageHint = R.string.accountsdk_please_input_bind_account_id
            queryPageBtnTitle = R.string.accountsdk_login_submit
            queryPageSwitchBtnTitle = R.string.accountsdk_account_bind_by_name
        } else {
            queryPageTitle = R.string.accountsdk_query_login_method
            queryPageHint = R.string.accountsdk_please_input_account_id
            queryPageBtnTitle = R.string.accountsdk_login_submit
            queryPageSwitchBtnTitle = R.string.accountsdk_account_query_by_name
        }
    }

    /**
     * Here the check runs the other way: only TYPE_LOGIN_METHOD gets login texts and any other
     * type gets bind ones; for example queryType 1 with byName true yields the bind account name
     * hint.
     */
    fun getQueryHint(byName: Boolean): Int {
        if (!byName) {
            return if (queryType == TYPE_LOGIN_METHOD) {
                R.string.accountsdk_please_input_account_id
            } else R.string.accountsdk_please_input_bind_account_id
        }
        return if (queryType == TYPE_LOGIN_METHOD) {
            R.string.accountsdk_please_input_account_name
        } else R.string.accountsdk_please_input_bind_account_name;
    }

    /**
     * Returns the label offering the mode named by byId, e.g. byId true on a login query gives the
     * query-by-id label.
     */
    fun getQueryPageSwitchBtnTitle(byId: Boolean) : Int {
        if (byId) {
            return if (queryType == TYPE_LOGIN_METHOD) {
                R.string.accountsdk_account_query_by_id
            }else R.string.accountsdk_account_bind_by_id
        }
        return if (queryType == TYPE_LOGIN_METHOD) {
            R.string.accountsdk_account_query_by_name
        } else R.string.accountsdk_account_bind_by_name
    }

    val verifyFrom: Int
        get() = if (queryType == TYPE_LOGIN_METHOD) 4 else 5

    fun serialize(intent: Intent) {
        intent.putExtra(KEY, this)
    }
}
