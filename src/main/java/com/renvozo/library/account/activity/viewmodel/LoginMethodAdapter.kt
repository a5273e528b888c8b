/*
 * Shows a nullable list of login methods in a RecyclerView using a layout the caller passes in.
 * Each row is bound through LoginMethodViewHolder, and the first and last rows get extra outer
 * margin.
 */
package com.renvozo.library.account.activity.viewmodel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import f.i.h.r.d.DimenUtil
import com.renvozo.library.account.bean.LoginMethod

/**
 * The adapter for login method items.
 */
class LoginMethodAdapter(private val loginMethods: List<LoginMethod>?, private val layoutId: Int)
    : RecyclerView.Adapter<LoginMethodViewHolder>() {
    override fun onBindViewHolder(loginMethodViewHolder: LoginMethodViewHolder, position: Int) {
        loginMethodViewHolder.bind(loginMethods!![position])
        // Views inflated against the RecyclerView parent get RecyclerView.LayoutParams, which
        // extend MarginLayoutParams.
        val lp = loginMethodViewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Middle rows are reset to 0 because a recycled view keeps the margins set at its earlier
        // position. A single item gets both the 8dp top and bottom margins.
        if (position == 0) {
            lp.topMargin = DimenUtil.dp2px(8f)
        } else {
            lp.topMargin = 0
        }
        if (position == itemCount - 1) {
            lp.bottomMargin = DimenUtil.dp2px(8f)
        } else {
            lp.bottomMargin = 0
        }
        loginMethodViewHolder.itemView.layoutParams = lp
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): LoginMethodViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(layoutId, viewGroup, false)
        return LoginMethodViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list shows as empty.
        return if (loginMethods == null) 0 else loginMethods.size
    }

}
