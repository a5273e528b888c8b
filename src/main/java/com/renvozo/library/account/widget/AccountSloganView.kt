package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.renvozo.library.account.R

/** The slogan line over the login forms: the app's name. */
class AccountSloganView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        setText(R.string.accountsdk_slogan)
        textSize = 22f
    }
}
