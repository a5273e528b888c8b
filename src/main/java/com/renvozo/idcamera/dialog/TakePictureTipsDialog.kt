/*
 * Shows a tips dialog before taking a photo, with a layout chosen by the "mode" argument. Mode 1
 * also builds a three-page image pager whose scroll and selection events drive an IndicatorView.
 * Any other mode shows only the plain layout. In both modes, tapping bt_take_photo runs the
 * confirm listener and then dismisses. The static helper creates the fragment, stores the mode in
 * its arguments, shows it and attaches the listener. The window background is cleared once the
 * activity exists, so only the inflated layout is drawn.
 */
package com.renvozo.idcamera.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.renvozo.idcamera.R
import com.renvozo.idcamera.widget.indicator.IndicatorView

import sdk.common.core.ui.util.ext.dp2px

import java.lang.ref.WeakReference

/**
 * 拍照提示框
 */
class TakePictureTipsDialog : CommonDialog() {

    companion object {
        /**
         * 显示对话框
         */
        fun showDialog(mode: Int, fragmentManager: FragmentManager, confirmAction: () -> Unit) {
            // The mode travels in the arguments bundle instead of a field, so the fragment reads
            // it back from its own arguments.
            val fragment = TakePictureTipsDialog()
            val data = Bundle()
            data.putInt("mode", mode)
            fragment.arguments = data
            WeakReference(fragment).get()?.apply {
                // Show only schedules the transaction, so the listener attached just after it is
                // in place before the view exists to be clicked.
                show(fragmentManager, "TakePictureTipsDialog")
                setOnDialogClickListener(object : OnDialogClickListener {
                    override fun onConfirm() {
                        confirmAction()
                    }
                })
            }
        }
    }

    private var dialogClickListener: OnDialogClickListener? = null
    private val photoMode by lazy {
        // Resolved on first use in onCreateView. No arguments or no "mode" key both give 0, which
        // picks the plain layout.
        arguments?.getInt("mode", 0) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //证件照用户拍照前提示
        return if (photoMode == 1) {
            inflater.inflate(R.layout.mtz_dialog_marriage_take_picture_tips, container, false)
        } else {
            inflater.inflate(R.layout.mtz_dialog_take_picture_tips, container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.bt_take_photo).setOnClickListener { onTakePhotoClicked(it) }
        if (photoMode == 1) {
            // Each drawable id becomes one pager page; the list size (3) also sets the indicator's
            // dot count.
            val data = mutableListOf(R.drawable.mtz_take_marriage_picture_tips_1, R.drawable.mtz_take_marriage_picture_tips_2, R.drawable.mtz_take_marriage_picture_tips_3)
            val indicator = view.findViewById<IndicatorView>(R.id.indicator)
            // The values are given in dp and converted to pixels. The indicator is configured
            // first and build is called last, after the count is known.
            indicator.setIndicatorGap(4f.dp2px().toFloat())
            indicator.setRadius(4f.dp2px().toFloat())
            indicator.setSelectedSize(5f.dp2px() , 12f.dp2px())
            indicator.setCount(data.size)
            indicator.build()
            val bannerViewPager = view.findViewById<ViewPager2>(R.id.viewpager)
            // The pager saves no view state, so on recreation it starts again at the adapter's
            // first page.
            bannerViewPager.isSaveEnabled = false
            bannerViewPager.adapter = BannerAdapter(data)
            bannerViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Forwards the raw scroll progress so the indicator can follow the swipe, not only
                // the final page.
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    // 回调方法中，实时更新指示器
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // 回调方法中，实时更新指示器
                    indicator.onPageSelected(position)
                }

            })
        }
    }

    fun setOnDialogClickListener(onDialogClickListener: OnDialogClickListener) {
        dialogClickListener = onDialogClickListener
    }

    private fun onTakePhotoClicked(view: View) {
        // The listener runs before dismiss, so the confirm action fires while the dialog is still
        // attached.
        dialogClickListener?.onConfirm()
        dismiss()
    }

    /**
     * Maps each drawable resource id to one page. Item count equals the list size, and binding
     * sets the image by position.
     */
    class BannerAdapter(private val images: List<Int>) :
        RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view =
                inflater.inflate(R.layout.mtz_dialog_marriage_banner_item, parent, false)
            return BannerViewHolder(view)
        }

        override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
            holder.bindImage(images[position])
        }

        override fun getItemCount(): Int = images.size

        inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val imageView: ImageView = itemView.findViewById(R.id.image_view)
            fun bindImage(imageResId: Int) {
                imageView.setImageResource(imageResId)
            }
        }
    }


    interface OnDialogClickListener {
        fun onConfirm()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog can be null here, so the safe calls skip the background change when there is
        // no dialog or window.
        val dialog = dialog
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
