/*
 * Lets DiffUtil match SelectedInfo entries by id and redraw a matched entry only when its equals
 * check fails.
 */
package common.app.base.ui.diff

import androidx.recyclerview.widget.DiffUtil
import com.talralor.snappass.model.SelectedInfo

class SelectedInfoDiffCallback : DiffUtil.ItemCallback<SelectedInfo>() {
    /**
     * Same id means the same row, even if its fields changed.
     */
    override fun areItemsTheSame(oldItem: SelectedInfo, newItem: SelectedInfo) = oldItem.id == newItem.id

    /**
     * Relies on SelectedInfo.equals; a changed field gives a change animation, not a new row.
     */
    override fun areContentsTheSame(oldItem: SelectedInfo, newItem: SelectedInfo) = oldItem == newItem
}
