/*
 * Serves two levels of help with one class, chosen by the "question" extra. A non-zero question
 * shows that question's answers from the FAQ view model, with the question as the title. Otherwise
 * the help-centre view model fills the quick-tool and question lists for the "type" extra. A click
 * on an item opens this same activity again with the item's id as its question.
 */
package com.renvozo.library.account.activity.help

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.help.viewmodel.AccountSdkFaqViewModel
import com.renvozo.library.account.activity.help.viewmodel.AccountSdkHelpCenterViewModel
import com.renvozo.library.account.widget.AccountSdkNewTopBar

/**
 * The help centre of a login page (its help type, with the phone or email typed there): the quick
 * tools and questions that the type offers; a question opens its answers (extra "question").
 */
class AccountSdkHelpCenterActivity : BaseAccountSdkActivity(), AccountSdkHelpCenterViewModel.OnItemClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_help_center_activity)
        val topBar = findViewById<AccountSdkNewTopBar>(R.id.accountsdk_help_center_top_bar)
        topBar.setOnBackClickListener { finish() }
        val quickTools = findViewById<RecyclerView>(R.id.rv_quick_tool)
        val questions = findViewById<RecyclerView>(R.id.rv_faq)
        quickTools.layoutManager = LinearLayoutManager(this)
        questions.layoutManager = LinearLayoutManager(this)
        // 0 marks the top level. Item ids are compared with string resource ids in onItemClick, so
        // a real question is non-zero.
        val question = intent.getIntExtra("question", 0)
        if (question != 0) {
            val faqViewModel = ViewModelProvider(this).get(AccountSdkFaqViewModel::class.java)
            topBar.setTitle(faqViewModel.getFaqTitle(question))
            questions.adapter = faqViewModel.faqAdapter
            // On the answer level the quick-tool list gets no adapter.
            return
        }
        topBar.setTitle(R.string.accountsdk_help_center)
        val viewModel = ViewModelProvider(this).get(AccountSdkHelpCenterViewModel::class.java)
        // The view model outlives recreation, so each onCreate sets the new activity as its
        // listener again.
        viewModel.onItemCLickListener = this
        viewModel.populateAdapters(intent.getIntExtra("type", 0))
        quickTools.adapter = viewModel.quickToolAdapter
        questions.adapter = viewModel.faqAdapter
    }

    override fun onItemClick(id: Int) {
        // the account queries and password reset have no page in this build
        if (id == R.string.accountsdk_query_login_method || id == R.string.accountsdk_query_bind_method ||
            id == R.string.accountsdk_login_forget_password) return
        // The clicked id becomes the "question" of a new instance, which then shows the answer
        // level.
        startActivity(Intent(this, AccountSdkHelpCenterActivity::class.java).putExtra("question", id))
    }

    companion object {
        @JvmStatic
        fun start(context: Context, type: Int, vararg extras: String?) {
            val intent = Intent(context, AccountSdkHelpCenterActivity::class.java)
                .putExtra("type", type).putExtra("extras", extras.map { it ?: "" }.toTypedArray())
            // Starting an activity from a non-Activity context needs a new task.
            if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
