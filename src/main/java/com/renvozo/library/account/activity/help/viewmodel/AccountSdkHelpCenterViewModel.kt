/*
 * Builds the help center's two lists, quick tools and frequent questions, from string resource ids
 * and sends taps on either list to one listener. populateAdapters chooses which ids go where from
 * the email-only environment flag and a verification mode. It then creates both adapters from the
 * same QuickToolAdapter class with different row layouts. The inner ViewHolder tells the two row
 * kinds apart by whether the layout has an icon view. Its click handlers read onItemCLickListener,
 * which must be set before the first tap.
 */
package com.renvozo.library.account.activity.help.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.lifecycle.AndroidViewModel
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import framework.internal.account.common.AccountEnvironment

class AccountSdkHelpCenterViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Receives the tapped entry's string resource id, the same id placed in the list, so a handler
     * can branch on it.
     */
    interface OnItemClickListener {
        fun onItemClick(id: Int)
    }

    /**
     * Read only inside click handlers, so it may be assigned after binding but must be set before
     * any tap, or the tap throws.
     */
    lateinit var onItemCLickListener: OnItemClickListener

    /**
     * Both adapter fields are set only by populateAdapters and are replaced on each call. Reading
     * them before that call throws.
     */
    lateinit var quickToolAdapter: QuickToolAdapter

    lateinit var faqAdapter: QuickToolAdapter

    /**
     * Declared inner so it can construct the inner ViewHolder, which reaches the view model's
     * listener. layoutId alone decides which row kind is shown.
     */
    inner class QuickToolAdapter(val items: List<Int>, @LayoutRes val layoutId: Int) : RecyclerView.Adapter<ViewHolder>() {

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.itemView.context.let { holder.bindItem(it, items[position], position) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int = items.size
    }

    inner class ViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        /**
         * iconView and indexView are nullable because not every row layout provides them. A null
         * iconView is what marks an indexed FAQ row.
         */
        val iconView: ImageView? = itemView.findViewById(R.id.iv_icon)
        val questionView: TextView = itemView.findViewById(R.id.tv_question)
        val indexView: TextView? = itemView.findViewById(R.id.tv_question_index)
        @SuppressLint("SetTextI18n")
        fun bindItem(context: Context, value: Int, position: Int) {
            // Layouts without an icon are indexed FAQ rows, the others are quick tools
            if (iconView == null) {
                // Position 2 shows "3" followed by the comma string.
                indexView?.text = "${position + 1}${context.getString(R.string.account_sdk_comma)}"
                questionView.text = context.getString(value)
                // FAQ rows react to a tap anywhere on the row, while quick tools react only on the
                // icon and the label.
                itemView.setOnClickListener { onItemCLickListener.onItemClick(value) }
            } else {
                questionView.setText(value)
                // Picks the icon for known entries. An id with no branch here leaves the icon as
                // it was.
                if (value == R.string.accountsdk_login_forget_password) {
                    iconView.setImageResource(R.drawable.accountsdk_login_forget_password)
                } else if (value == R.string.accountsdk_query_login_method) {
                    iconView.setImageResource(R.drawable.accountsdk_query_login_method)
                } else if (value == R.string.accountsdk_query_bind_method) {
                    iconView.setImageResource(R.drawable.accountsdk_query_bind_method)
                } else if (value == R.string.account_sdk_no_email_verification_code_received) {
                    iconView.setImageResource(R.drawable.account_sdk_no_email_verification_code_received)
                } else if (value == R.string.account_sdk_no_mobile_phone_verification_code_received) {
                    iconView.setImageResource(R.drawable.account_sdk_no_mobile_phone_verification_code_received)
                }
                iconView.setOnClickListener { onItemCLickListener.onItemClick(value) }
                questionView.setOnClickListener { onItemCLickListener.onItemClick(value) }
            }
        }
    }

    /**
     * showVerifyMode matters only outside email-only mode. Any value outside 2 to 8 adds none of
     * the mode entries, which leaves two quick tools and two FAQ rows.
     */
    fun populateAdapters(showVerifyMode: Int) {
        val quickToolList = ArrayList<Int>()
        val faqList = ArrayList<Int>()
        // Email-only mode builds three FAQ rows and no quick tools, so quickToolAdapter ends up
        // empty.
        if (AccountEnvironment.isEmailOnly()) {
            faqList.add(R.string.account_sdk_no_email_verification_code_received)
            faqList.add(R.string.accountsdk_login_forget_password)
            faqList.add(R.string.account_sdk_email_is_registered)
        } else {
            quickToolList.add(R.string.accountsdk_query_login_method)
            quickToolList.add(R.string.accountsdk_query_bind_method)
            // The verification mode decides which entries are offered as quick tools
            when (showVerifyMode) {
                // Modes 2 and 3 keep all three entries in the FAQ list. Each later branch moves
                // exactly one of them into quick tools instead.
                2, 3 -> {
                    faqList.add(R.string.account_sdk_no_mobile_phone_verification_code_received)
                    faqList.add(R.string.account_sdk_no_email_verification_code_received)
                    faqList.add(R.string.accountsdk_login_forget_password)
                }
                // Example, mode 4: quick tools are login method, bind method and no mobile code.
                // The FAQ rows are no email code, forget password and the two appended below,
                // numbered 1 to 4.
                4, 6 -> {
                    quickToolList.add(R.string.account_sdk_no_mobile_phone_verification_code_received)
                    faqList.add(R.string.account_sdk_no_email_verification_code_received)
                    faqList.add(R.string.accountsdk_login_forget_password)
                }
                5, 7 -> {
                    faqList.add(R.string.account_sdk_no_mobile_phone_verification_code_received)
                    faqList.add(R.string.account_sdk_no_email_verification_code_received)
                    quickToolList.add(R.string.accountsdk_login_forget_password)
                }
                8 -> {
                    faqList.add(R.string.account_sdk_no_mobile_phone_verification_code_received)
                    quickToolList.add(R.string.account_sdk_no_email_verification_code_received)
                    faqList.add(R.string.accountsdk_login_forget_password)
                }
            }
            // Appended after the mode entries, so outside email-only mode these two always end the
            // FAQ list.
            faqList.add(R.string.account_sdk_query_logout_results)
            faqList.add(R.string.account_sdk_phone_or_email_is_registered)
        }

        // Both lists use the same adapter class. Only the row layout differs, and that choice
        // decides the binding path in ViewHolder.
        faqAdapter = QuickToolAdapter(faqList, R.layout.accountsdk_help_center_faq_item)
        quickToolAdapter = QuickToolAdapter(quickToolList, R.layout.accountsdk_help_center_quick_tool_item)
    }
}
