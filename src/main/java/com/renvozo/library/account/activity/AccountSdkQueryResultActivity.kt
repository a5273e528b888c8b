/*
 * The login-method bean travels as a JSON string in the "query_result" extra. start writes that
 * extra, and onCreate parses it back. The page is built in code as a top bar above one text row
 * per line, with no layout file.
 */
package com.renvozo.library.account.activity

import account.session.AccountJsonUtil
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean
import com.renvozo.library.account.widget.AccountSdkNewTopBar

/**
 * The answer to a help-centre phone query: the server's message, or the ways the phone's account
 * logs in (title and subtitle each).
 */
class AccountSdkQueryResultActivity : BaseAccountSdkActivity() {

    companion object {
        @JvmStatic
        fun start(activity: Activity, bean: AccountSdkLoginMethodBean) {
            activity.startActivity(
                Intent(activity, AccountSdkQueryResultActivity::class.java)
                    .putExtra("query_result", AccountJsonUtil.toJson(bean))
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing or unparsable, the bean is null, and only the top bar is shown.
        val bean = AccountJsonUtil.parseObject(intent.getStringExtra("query_result"), AccountSdkLoginMethodBean::class.java)
        val response = bean?.response
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val topBar = AccountSdkNewTopBar(this)
        topBar.setTitle(R.string.accountsdk_query_result)
        topBar.setOnBackClickListener { finish() }
        root.addView(topBar)
        val lines = ArrayList<String>()
        // An empty or missing message adds no row.
        response?.msg?.takeIf { it.isNotEmpty() }?.let { lines += it }
        // A null title or subtitle is dropped before joining, so a method with neither still adds
        // an empty row.
        response?.loginMethodList?.forEach { lines += listOfNotNull(it.title(), it.subtitle()).joinToString(" · ") }
        lines.forEach { line ->
            root.addView(TextView(this).apply {
                text = line
                // The padding is in raw pixels, not dp.
                setPadding(48, 24, 48, 24)
            })
        }
        setContentView(root)
    }
}
