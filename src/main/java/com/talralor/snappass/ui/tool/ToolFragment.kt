/*
 * Shows the tools tab. A carousel starts with one placeholder banner and an icon grid starts
 * empty. A single request for the tool info replaces both on success. The banners list is the one
 * source that click positions index into, so it is kept in step with what the carousel was given.
 */
package com.talralor.snappass.ui.tool

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talralor.snappass.R
import com.talralor.snappass.banner.core.OnBannerClickListener
import com.talralor.snappass.base.BaseFragment
import com.talralor.snappass.base.DataState
import com.talralor.snappass.data.NetworkRepository
import com.talralor.snappass.databinding.FragmentToolBinding
import com.talralor.snappass.model.ToolBannerInfo
import com.talralor.snappass.model.ToolIconInfo
import com.talralor.snappass.model.ToolListRepo
import com.talralor.snappass.support.StateLiveData
import com.talralor.snappass.widget.banner.adapter.ToolBannerAdapter
import kotlinx.coroutines.launch
import shared.app.core.router.ImageRouter

/** Tab 1: the tools (banner and icon list from the server's tool info). */
class ToolFragment : BaseFragment<FragmentToolBinding>() {

    private val toolInfo = StateLiveData<ToolListRepo>()
    /**
     * The placeholder gives the carousel one item before the data arrives.
     */
    private val banners = mutableListOf(ToolBannerInfo(isDefault = true))
    private val bannerAdapter = ToolBannerAdapter()
    private val iconAdapter = IconAdapter()

    override fun getLayoutId() = R.layout.fragment_tool

    override fun initView() {
        bannerAdapter.setOnBannerClickListener(object : OnBannerClickListener {
            override fun onBannerClick(position: Int) {
                // The position indexes the same list passed to the adapter, so the two must change
                // together.
                val banner = banners[position]
                // The placeholder banner has no target and ignores taps.
                if (!banner.isDefault) ImageRouter.launch(context, banner.targetUrl)
            }
        })
        bannerAdapter.replaceItems(banners)
        // Pages turn every 3000 ms.
        mBinding.bannerView.isAutoLoop(true).setLoopTime(3000)
        mBinding.bannerView.adapter = bannerAdapter
        mBinding.recyclerView.adapter = iconAdapter
    }

    override fun initData() {
        toolInfo.observe(this) { resp ->
            mBinding.loadingView.setLoading(false)
            if (resp.dataState == DataState.STATE_SUCCESS) {
                // Success without data keeps the current content. On failure the loading spinner
                // still hides and the old banners and icons stay.
                val data = resp.data ?: return@observe
                // A null or empty banner list keeps the placeholder rather than leaving the
                // carousel blank.
                data.toolBannerList?.takeIf { it.isNotEmpty() }?.let {
                    banners.clear()
                    banners.addAll(it)
                    bannerAdapter.replaceItems(banners)
                    // The adapter is re-assigned so BannerView recomputes its start position,
                    // indicator count and loop for the new item count.
                    mBinding.bannerView.adapter = bannerAdapter
                }
                // A missing icon list clears the grid.
                iconAdapter.items = data.toolIconList ?: emptyList()
            }
        }
        // The spinner is shown before the request and hidden by the observer on any response.
        mBinding.loadingView.setLoading(true)
        lifecycleScope.launch { NetworkRepository.getInstance().loadToolInfo(toolInfo) }
    }

    private class IconAdapter : RecyclerView.Adapter<IconAdapter.Holder>() {
        /**
         * Each assignment redraws the whole grid through notifyDataSetChanged.
         */
        var items: List<ToolIconInfo> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val icon: ImageView = view.findViewById(R.id.iv_tool_icon)
            val name: TextView = view.findViewById(R.id.tv_tool_name)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_tool_icon, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.name.text = item.name
            // If the icon fails to load, the no-permission drawable is shown instead.
            Glide.with(holder.icon).load(item.iconUrl).error(R.drawable.ic_no_permition_load).into(holder.icon)
            // Each item opens its own targetUrl through ImageRouter.
            holder.itemView.setOnClickListener { ImageRouter.launch(it.context, item.targetUrl) }
        }

        override fun getItemCount() = items.size
    }
}
