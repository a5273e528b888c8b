/*
 * Holds one login method row. Its views are looked up once in init, and bind fills in the text and
 * icon from a LoginMethod.
 */
package com.renvozo.library.account.activity.viewmodel

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.LoginMethod

/**
 * The view holder for the login method item.
 */
class LoginMethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val iconView: ImageView
    private val descView: TextView
    /**
     * Builds the text as the title followed by the subtitle in parentheses, so title A and
     * subtitle B give "A (B)"; the icon is chosen by platform.
     */
    @SuppressLint("SetTextI18n")
    fun bind(loginMethod: LoginMethod) {
        //设置名称
        descView.text = loginMethod.title() + " (" + loginMethod.subtitle() + ")"
        //设置图标
        AccountSdkPlatform.setImageResource(loginMethod.platform(), iconView)
    }

    /**
     * The item layout must contain iv_login_icon and tv_login_desc, because both fields are
     * non-null views.
     */
    init {
        iconView = itemView.findViewById(R.id.iv_login_icon)
        descView = itemView.findViewById(R.id.tv_login_desc)
    }
}
