package com.renvozo.library.account.activity.viewmodel

import com.renvozo.library.account.bean.AccountSdkUserHistoryBean

/** What a row of the switch-account list asks for: log in as that account, or remove it. */
interface SwitchAccountClickListener {
    fun onSwitch(bean: AccountSdkUserHistoryBean)
    fun onRemove(bean: AccountSdkUserHistoryBean)
}
