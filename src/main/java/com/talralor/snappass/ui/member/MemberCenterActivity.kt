/*
 * Builds the member center from three lists. The rights list is fixed local text, while the
 * free-item and discount lists are filled from MemberCenterModel's data. The model is obtained
 * through ViewModelProvider, so it survives rotation. The observer is attached before requestData,
 * and the two server lists get their adapters only after a successful response.
 */
package com.talralor.snappass.ui.member

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talralor.snappass.R
import com.talralor.snappass.base.BaseActivity
import com.talralor.snappass.base.DataState
import com.talralor.snappass.model.IdentificationPhotoEquityInfo
import com.talralor.snappass.model.activity.MemberCenterModel

/**
 * The VIP member center: what the server's VIP center info lists (free items for members, the
 * 20%-off items) and the ID photo rights. An item opens its target page.
 */
class MemberCenterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_center)
        val status = findViewById<TextView>(R.id.member_status)
        val free = MemberEquityAdapter()
        val discount = Member88EquityAdapter()
        // The three rights come from string resources and never change with the response.
        val rights = IdentificationPhotoEquityAdapter().apply {
            items = listOf(
                IdentificationPhotoEquityInfo(getString(R.string.equity_hd_title), getString(R.string.equity_hd_desc)),
                IdentificationPhotoEquityInfo(getString(R.string.equity_bg_title), getString(R.string.equity_bg_desc)),
                IdentificationPhotoEquityInfo(getString(R.string.equity_retouch_title), getString(R.string.equity_retouch_desc))
            )
        }
        findViewById<RecyclerView>(R.id.member_rights_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = rights
        }
        // Free items are laid out as a three-column grid.
        val freeList = findViewById<RecyclerView>(R.id.member_free_list).apply { layoutManager = GridLayoutManager(context, 3) }
        val discountList = findViewById<RecyclerView>(R.id.member_discount_list).apply { layoutManager = LinearLayoutManager(context) }

        val model = ViewModelProvider(this)[MemberCenterModel::class.java]
        model.data.observe(this) { resp ->
            val data = resp.data
            // Failure, or success without data, replaces the status with the error text and leaves
            // the lists untouched.
            if (resp.dataState != DataState.STATE_SUCCESS || data == null) {
                status.setText(R.string.load_error)
                return@observe
            }
            // Only an isVip of exactly 1 counts as a member. A missing invalidTime fills the date
            // in as empty.
            status.text = if (data.isVip == 1) getString(R.string.member_valid_until, data.invalidTime ?: "")
            else getString(R.string.member_not_vip)
            // A null free list becomes empty, so the grid shows nothing.
            free.items = data.vipFree ?: emptyList()
            freeList.adapter = free
            // Unlike vipFree, eightyDiscount is assigned without a null fallback.
            discount.items = data.eightyDiscount
            discountList.adapter = discount
            // With no discounted items the discount list is removed from the layout.
            discountList.visibility = if (data.eightyDiscount.isEmpty()) View.GONE else View.VISIBLE
        }
        // The call comes after observe, so the response can only arrive while an observer is
        // attached.
        model.requestData()
    }
}
