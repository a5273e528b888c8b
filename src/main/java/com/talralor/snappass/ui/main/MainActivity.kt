/*
 * Hosts the three tab fragments in one container. A fragment is created on first selection and is
 * afterwards only shown or hidden, so each tab keeps its state. The fragment tag doubles as the
 * lookup key after recreation. When the home tab reports its first page, the activity runs a
 * one-time update check whose result opens an update dialog.
 */
package com.talralor.snappass.ui.main

import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.talralor.snappass.R
import com.talralor.snappass.base.BaseActivity
import com.talralor.snappass.base.DataState
import com.talralor.snappass.data.NetworkRepository
import com.talralor.snappass.model.UpdateResponse
import com.talralor.snappass.support.StateLiveData
import com.talralor.snappass.ui.dialog.DialogManageUtils
import com.talralor.snappass.ui.home.HomeFragment
import com.talralor.snappass.ui.me.GoogleMeFragment
import com.talralor.snappass.ui.tool.ToolFragment
import kotlinx.coroutines.launch
import shared.app.core.callback.OptionCallback
import shared.app.core.router.ImageRouter

/** The main screen: three tabs, 0 home, 1 tools, 2 me. */
class MainActivity : BaseActivity() {

    /**
     * The order must match the tab views and newTab, because the array index is the tab number.
     */
    private val tabTags = arrayOf("home", "tool", "me")
    private lateinit var tabViews: Array<TextView>
    /**
     * The -1 means no tab is shown yet, so the first selectTab call, including after recreation,
     * is not skipped by the equality guard.
     */
    private var currentTab = -1
    /**
     * This is not saved in the bundle, so a recreated activity can check again.
     */
    private var updateChecked = false
    private val updateInfo = StateLiveData<UpdateResponse>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabViews = arrayOf(findViewById(R.id.main_tab_home), findViewById(R.id.main_tab_tool), findViewById(R.id.main_tab_me))
        tabViews.forEachIndexed { index, view -> view.setOnClickListener { selectTab(index) } }
        // The dialog opens only for a successful response that carries data. Failures are ignored
        // silently.
        updateInfo.observe(this) { resp ->
            val data = resp.data
            if (resp.dataState == DataState.STATE_SUCCESS && data != null) {
                DialogManageUtils.openUpdateDialog(this, data, object : OptionCallback {
                    override fun onResult(key: Int, data: HashMap<String, Any>?) {
                        // Key 0 from the dialog opens this app's store page. Any other key just
                        // closes the dialog.
                        if (key == 0) ImageRouter.launch(this@MainActivity, "market://details?id=$packageName")
                    }
                })
            }
        }
        // A restored index finds its existing fragment by tag instead of adding a second one.
        selectTab(savedInstanceState?.getInt(KEY_TAB) ?: 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TAB, currentTab)
    }

    /** Shows tab [index] (0 home, 1 tools, 2 me), making its fragment the first time. */
    fun selectTab(index: Int) {
        // Out-of-range indexes and re-selecting the current tab do nothing.
        if (index !in tabTags.indices || index == currentTab) return
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        tabTags.forEachIndexed { i, tag ->
            val fragment = fm.findFragmentByTag(tag)
            if (i == index) {
                if (fragment == null) transaction.add(R.id.main_container, newTab(i), tag) else transaction.show(fragment)
            } else if (fragment != null) {
                transaction.hide(fragment)
            }
        }
        // commitNow applies the change at once, so the next findFragmentByTag call already sees
        // the added fragment.
        transaction.commitNow()
        currentTab = index
        // The selected tab's label takes the primary color and the others the secondary text
        // color.
        tabViews.forEachIndexed { i, view ->
            view.setTextColor(ContextCompat.getColor(this, if (i == index) R.color.colorPrimary else R.color.text_secondary))
        }
    }

    fun getCurrentTab(): Int = currentTab

    private fun newTab(index: Int): Fragment = when (index) {
        0 -> HomeFragment()
        1 -> ToolFragment()
        else -> GoogleMeFragment()
    }

    /** Called once the home tab's first page is on screen: then the update check runs, once. */
    fun onFirstPageResumed() {
        // The flag is set before launching, so repeated calls never start a second check.
        if (updateChecked) return
        updateChecked = true
        lifecycleScope.launch { NetworkRepository.getInstance().checkUpdate(updateInfo) }
    }

    companion object {
        private const val KEY_TAB = "tab"
    }
}
