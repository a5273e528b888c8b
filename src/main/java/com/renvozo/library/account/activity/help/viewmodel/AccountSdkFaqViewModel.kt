/*
 * Builds the numbered answer list for one help-center question and shows it in a RecyclerView.
 * getFaqTitle maps a question's string id to a title id and a list of FaqBean answer and
 * description pairs. As a side effect it replaces faqAdapter with a FaqAdapter over that list, so
 * callers must call getFaqTitle before reading faqAdapter. ViewHolder holds the three text views
 * that the adapter fills for each row.
 */
package com.renvozo.library.account.activity.help.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R

class AccountSdkFaqViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Unset until getFaqTitle runs, and reading it earlier throws. Each call installs a new
     * adapter, so a RecyclerView still holding the previous one keeps showing the old list.
     */
    lateinit var faqAdapter: FaqAdapter

    /**
     * The question id only selects a branch and is never displayed. The returned title id and the
     * adapter built here always describe the same question.
     */
    @StringRes
    fun getFaqTitle(@StringRes question: Int): Int {
        val faqList = ArrayList<FaqBean>()
        val titleRes: Int
        when (question) {
            R.string.account_sdk_no_email_verification_code_received -> {
                faqList.add(FaqBean(R.string.account_sdk_faq_email_verification_code_answer_1, R.string.account_sdk_faq_email_verification_code_answer_desc_1))
                faqList.add(FaqBean(R.string.account_sdk_faq_email_verification_code_answer_2, R.string.account_sdk_faq_email_verification_code_answer_desc_2))
                titleRes = R.string.account_sdk_faq_email_verification_code_title
            }
            R.string.account_sdk_phone_or_email_is_registered -> {
                faqList.add(FaqBean(R.string.account_sdk_faq_phone_or_email_is_registered_answer_1, R.string.account_sdk_faq_phone_or_email_is_registered_answer_desc_1))
                faqList.add(FaqBean(R.string.account_sdk_faq_phone_or_email_is_registered_answer_2, R.string.account_sdk_faq_phone_or_email_is_registered_answer_desc_2))
                titleRes = R.string.account_sdk_faq_phone_or_email_is_registered_title
            }
            R.string.account_sdk_email_is_registered -> {
                faqList.add(FaqBean(R.string.account_sdk_forget_account, R.string.account_sdk_faq_email_is_registered_answer_desc_1))
                titleRes = R.string.account_sdk_faq_email_is_registered_title
            }
            else -> {
                faqList.add(FaqBean(R.string.account_sdk_faq_mobile_verification_code_answer_1, R.string.account_sdk_faq_mobile_verification_code_answer_desc_1))
                faqList.add(FaqBean(R.string.account_sdk_faq_mobile_verification_code_answer_2, R.string.account_sdk_faq_mobile_verification_code_answer_desc_2))
                // These two answers pass 0 as desc, so their rows show only the answer line.
                faqList.add(FaqBean(R.string.account_sdk_faq_mobile_verification_code_answer_3, 0))
                faqList.add(FaqBean(R.string.account_sdk_faq_mobile_verification_code_answer_4, 0))
                titleRes = R.string.account_sdk_faq_mobile_verification_code_title
            }
        }
        faqAdapter = FaqAdapter(faqList)
        return titleRes
    }

    /**
     * One numbered row: answer is always shown, and desc may be 0 when there is no description.
     */
    data class FaqBean(@StringRes val answer: Int, @StringRes val desc: Int)

    class FaqAdapter(val items: List<FaqBean>) : RecyclerView.Adapter<ViewHolder>() {
        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val faqItem = items[position]
            holder.answerView.context.let {
                // Numbering is 1-based: position 0 shows "1" followed by the comma string, and
                // position 3 shows "4" followed by it.
                holder.indexView.text = "${position + 1}${it.getString(R.string.account_sdk_comma)}"
                holder.answerView.setText(faqItem.answer)
                // A description id of 0 means the answer has no description
                if (faqItem.desc > 0) {
                    holder.descView.setText(faqItem.desc)
                    holder.descView.visibility = View.VISIBLE
                } else {
                    holder.descView.visibility = View.GONE
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.accountsdk_faq_item, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    /**
     * Looks up the row views once per inflated item, so binding only sets text and visibility. The
     * fields are non-null, so a missing id in the layout fails when the holder is created.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val indexView: TextView = itemView.findViewById(R.id.tv_faq_answer_index)
        val answerView: TextView = itemView.findViewById(R.id.tv_faq_answer)
        val descView: TextView = itemView.findViewById(R.id.tv_faq_answer_desc)
    }
}
