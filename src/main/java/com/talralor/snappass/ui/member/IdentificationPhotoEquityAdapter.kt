/*
 * Feeds a RecyclerView from the items list, inflating one ItemIdentificationPhotoEquityBinding per
 * row and handing each row its IdentificationPhotoEquityInfo plus its own position as the mode
 * variable. The caller must assign items before the adapter is attached, since getItemCount reads
 * it.
 */
package com.talralor.snappass.ui.member

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talralor.snappass.databinding.ItemIdentificationPhotoEquityBinding
import com.talralor.snappass.model.IdentificationPhotoEquityInfo

class IdentificationPhotoEquityAdapter : RecyclerView.Adapter<IdentificationPhotoEquityAdapter.IdentificationPhotoEquityViewHolder>() {

    /**
     * If this is read before it is assigned, a UninitializedPropertyAccessException is thrown.
     * Replacing it does not refresh rows unless the caller also calls a notify method.
     */
    lateinit var items: List<IdentificationPhotoEquityInfo>

    class IdentificationPhotoEquityViewHolder(
        val binding: ItemIdentificationPhotoEquityBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): IdentificationPhotoEquityViewHolder {
        return IdentificationPhotoEquityViewHolder(
            ItemIdentificationPhotoEquityBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: IdentificationPhotoEquityViewHolder, position: Int) {
        holder.binding.setInfo(items[position])
        // The raw adapter position is the mode, so rows 0, 1, 2 receive modes 0, 1, 2.
        holder.binding.setMode(position)
        // Applies both variables now instead of on the next frame, so a recycled row does not
        // briefly show its previous item.
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
