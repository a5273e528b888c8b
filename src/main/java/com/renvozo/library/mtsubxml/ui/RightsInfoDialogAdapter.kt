/*
 * Shows a list of strings as text rows, one row per right, in the list's order.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.R

/** The rows of the rights dialog: one right each. */
internal class RightsInfoDialogAdapter(private val rights: List<String>) :
    RecyclerView.Adapter<RightsInfoDialogAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(
        LayoutInflater.from(parent.context).inflate(R.layout.mtsub_vip__item_rights_info, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = rights[position]
    }

    override fun getItemCount(): Int = rights.size
}
