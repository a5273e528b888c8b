/*
 * Shows paged SelectedInfo items as certificate rows. Each holder's data binding displays its item
 * and passes throttled clicks to the listener. onBindViewHolder then sets the lawyer note and
 * loads the icon through Glide into an AvatarImageTarget. The adapter-wide weddingPhotoMode is
 * rewritten on every bind and must be set before that bind's target is made.
 */
package com.talralor.snappass.ui.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talralor.snappass.R
import com.talralor.snappass.databinding.ListItemCertificateBinding
import com.talralor.snappass.model.SelectedInfo
import common.app.base.listener.ItemClickListener
import common.app.base.ui.diff.SelectedInfoDiffCallback
import shared.app.core.util.ClickThrottle
import com.bumptech.glide.Glide

class CertificateClassifyAdapter(var listener: ItemClickListener<SelectedInfo>) :
    PagingDataAdapter<SelectedInfo, CertificateClassifyAdapter.CertificateViewHolder>(SelectedInfoDiffCallback()) {

    class CertificateViewHolder(
        private val binding: ListItemCertificateBinding,
        private val listener: ItemClickListener<SelectedInfo>
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Kept so the next bind can clear this row's pending load first, which stops a late image
         * from an earlier item landing in a reused row.
         */
        var avatarTarget: AvatarImageTarget? = null

        init {
            binding.setClickListener(View.OnClickListener {
                binding.selectedInfo?.let {
                    // Rows with no bound selectedInfo ignore clicks, and clicks inside the
                    // throttle window are dropped.
                    if (ClickThrottle.isThrottled()) return@let
                    listener.onItemClick(layoutPosition, it)
                }
            })
        }

        fun bind(itemData: SelectedInfo) {
            binding.apply {
                this.selectedInfo = itemData
                executePendingBindings()
            }
        }
    }

    var context: Context? = null

    // Chooses the placeholder avatar shown by AvatarImageTarget
    var weddingPhotoMode: Boolean = false

    override fun onBindViewHolder(holder: CertificateViewHolder, position: Int) {
        val item = getItem(position)
        item?.let {
            (holder).bind(it)
        }
        val imageAvatar: ImageView =
            holder.itemView.findViewById(R.id.image_view_avatar)
        // This must come before the target is built, since the target copies it. A row whose name
        // equals this literal gets the wedding placeholder; any other row, or a null item, gets
        // the plain one.
        weddingPhotoMode = item?.name == "结婚登记照"
        if (item?.photoType == 4) {
            val photo_render =
                holder.itemView.findViewById<TextView>(R.id.photo_render)
            photo_render.text = context?.getString(R.string.photo_render_for_lawyer)
        } else {
            // Reset because rows are recycled and may still show the lawyer note of an earlier
            // item.
            holder.itemView.findViewById<TextView>(R.id.photo_render).text = ""
        }
        context?.let {
            holder.avatarTarget?.let { old -> Glide.with(it).clear(old) }
            holder.avatarTarget = Glide.with(it).asDrawable()
                .load(item?.icon_img)
                .into(AvatarImageTarget(imageAvatar, this))
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CertificateViewHolder {
        context = parent.context
        val binding = ListItemCertificateBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return CertificateViewHolder(binding, listener)
    }
}
