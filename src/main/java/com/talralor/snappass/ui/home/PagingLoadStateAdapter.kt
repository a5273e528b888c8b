/*
 * Footer row for a paged list. LoadStateAdapter decides when the row is present from the load
 * state, and this class only inflates and binds it.
 */
package com.talralor.snappass.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talralor.snappass.R
import com.talralor.snappass.databinding.ItemLoadStateFooterViewBinding

/** The list footer while the next page loads or fails. */
class PagingLoadStateAdapter : LoadStateAdapter<PagingLoadStateAdapter.FooterViewHolder>() {

    class FooterViewHolder(val binding: ItemLoadStateFooterViewBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): FooterViewHolder {
        /**
         * The view is inflated against the parent with attach set to false, because RecyclerView
         * adds the view itself.
         */
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_load_state_footer_view, parent, false)
        return FooterViewHolder(ItemLoadStateFooterViewBinding.bind(view))
    }

    override fun onBindViewHolder(holder: FooterViewHolder, loadState: LoadState) {
        // Only an Error state shows the error text. Every other state that reaches the footer
        // shows the loading text.
        holder.binding.statusText.setText(
            if (loadState is LoadState.Error) R.string.load_error else R.string.loading
        )
    }
}
