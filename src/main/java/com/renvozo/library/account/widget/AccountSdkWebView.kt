package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import com.renvozo.webview.core.CommonWebView

/** The account web page's view: the app's web view with its bridge. */
class AccountSdkWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CommonWebView(context, attrs)
