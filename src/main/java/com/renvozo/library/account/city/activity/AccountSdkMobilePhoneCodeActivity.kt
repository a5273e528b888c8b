/*
 * Builds a bare ListView in code and fills it from the account server's area code list on the
 * activity's lifecycle scope. The parsed beans in codes stay in the same order as the adapter's
 * rows, so a tapped position maps straight back to its bean. Picking one records its code in the
 * shared companion field, returns the bean and finishes.
 */
package com.renvozo.library.account.city.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.lifecycleScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import kotlinx.coroutines.launch

/**
 * The area code picker: lists the countries and regions the account server knows with their codes;
 * a tap returns the choice as the extra "MOBILE_CODE_BEAN" (an AccountSdkMobileCodeBean).
 */
class AccountSdkMobilePhoneCodeActivity : BaseAccountSdkActivity() {
    /**
     * Parsed entries, index for index with the adapter's rows, filled on the main thread by the
     * loading coroutine.
     */
    private val codes = ArrayList<AccountSdkMobileCodeBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.accountsdk_area_code_title)
        val list = ListView(this)
        list.id = R.id.accountsdk_area_code_list
        setContentView(list)
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        list.adapter = adapter
        // Rows are only added from codes, so any position a tap reports is an index into codes.
        list.setOnItemClickListener { _, _, position, _ ->
            val bean = codes[position]
            // Set before finishing, so the choice outlives this activity for later pages in the
            // same process.
            selectedAreaCode = bean.code
            setResult(Activity.RESULT_OK, Intent().putExtra("MOBILE_CODE_BEAN", bean))
            finish()
        }
        // lifecycleScope runs this on the main thread and cancels it when the activity is
        // destroyed.
        lifecycleScope.launch {
            showLoading()
            val result = AccountCommonModel(application).getAreaCode()
            // Loading is hidden before the checks, so it also goes away when the request fails.
            hideLoading()
            val items = result.data?.getAsJsonArray("list")
            // A missing "list" array counts as a failure even if the request succeeded; the
            // server's message is shown, or a generic error when it has none, and the list stays
            // empty.
            if (!result.isSuccess || items == null) {
                showToast(result.meta.msg ?: getString(R.string.accountsdk_login_request_error))
                return@launch
            }
            // Each entry gives its string "name" and "code"; for example {"name":"X","code":"33"}
            // becomes a bean with code "33" and the row "X  +33".
            items.forEach {
                val o = it.asJsonObject
                codes += AccountSdkMobileCodeBean(o.get("name").asString, o.get("code").asString)
            }
            // Rows are added in one batch after codes is complete, in the same order.
            adapter.addAll(codes.map { "${it.name}  +${it.code}" })
        }
    }

    companion object {
        /** The last code picked in this process, for pages that show it again. */
        @JvmStatic
        var selectedAreaCode: String? = null
    }
}
