/*
 * Lists history accounts for switching and passes an edit-mode flag to each row. The list,
 * listener and mode are all set after construction, so a new adapter reports zero items.
 * setAccounts replaces the list with remove-then-insert notifications, removeAccount drops one row
 * in place, and setEditMode rebinds every row. The adapter keeps the list it is given, so removals
 * also change the caller's list.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.activity.viewmodel.SwitchAccountClickListener

internal class SwitchAccountAdapter(private val activity: Activity) : RecyclerView.Adapter<SwitchAccountViewHolder>() {
    private var itemClickListener: SwitchAccountClickListener? = null
    /**
     * Stays null until setAccounts is called; null and empty both mean zero items.
     */
    private var accounts: ArrayList<AccountSdkUserHistoryBean>? = null
    var isEditMode = false
        private set

    override fun onBindViewHolder(viewHolder: SwitchAccountViewHolder, position: Int) {
        // Each bind reads the current edit mode and listener, so a change to either reaches a row
        // only when that row is bound again.
        viewHolder.bindData(accounts!![position], isEditMode, itemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwitchAccountViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.account_sdk_switch_account_item, parent, false)
        return SwitchAccountViewHolder(activity, view)
    }

    /**
     * 删除指定账号并刷新列表
     *
     * @param accountSdkUserHistoryBean accountSdkUserHistoryBean
     */
    fun removeAccount(accountSdkUserHistoryBean: AccountSdkUserHistoryBean) {
        if (accounts != null) {
            // indexOf matches by equals and returns -1, the same value as NO_POSITION, when the
            // bean is absent, so an unknown account is ignored.
            val index = accounts!!.indexOf(accountSdkUserHistoryBean)
            if (index != RecyclerView.NO_POSITION) {
                accounts!!.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }

    override fun getItemCount(): Int {
        return if (accounts == null) 0 else accounts!!.size
    }

    /**
     * 设置编辑模式
     *
     * @param isEditMode isEditMode
     */
    fun setEditMode(isEditMode: Boolean) {
        this.isEditMode = isEditMode
        // Rebinds every row so that each one picks up the new mode.
        notifyItemRangeChanged(0, itemCount)
    }

    /**
     * 设置显示的账号数据
     *
     * @param accounts accounts
     */
    fun setAccounts(accounts: ArrayList<AccountSdkUserHistoryBean>?) {
        // The old count is read before the list is swapped, so the removal notice covers the rows
        // that were shown before.
        val itemCount = itemCount
        if (itemCount != 0) {
            notifyItemRangeRemoved(0, itemCount)
        }
        this.accounts = accounts
        val newCount = if (accounts == null) 0 else accounts.size
        if (newCount != 0) {
            notifyItemRangeInserted(0, newCount)
        }
    }

    /**
     * 设置点击事件监听器
     *
     * @param listener listener
     */
    fun setOnItemClickListener(listener: SwitchAccountClickListener?) {
        // Only rows bound after this call receive the new listener.
        itemClickListener = listener
    }

}
