/*
 * Shows a dialog listing a contract's rights. It has a title, either an empty message or a
 * vertical list of rights with a footer, two text lines and a close button. show() styles the
 * window, shows the dialog and then inflates and sets the content.
 */
package com.renvozo.library.mtsubxml.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog
import com.renvozo.library.mtsubxml.databinding.MtsubVipDialogVipSubRightsInfoDialogAlertBinding
import com.renvozo.library.mtsubxml.ui.RightsInfoDialogAdapter

import com.renvozo.library.mtsubxml.util.DimenUtils
import com.renvozo.library.mtsubxml.util.ResourceUtils
import vendor.subscription.sdk.internal.data.ContractInfoResult

internal class RightInfoDialog(
    val activity: Activity, private val themeResId: Int,
    val rightInfo: ContractInfoResult
) : SecureDialog(activity, themeResId) {

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * The themed inflater clone applies themeResId to the layout. With no rights only tvEmpty is
     * shown; otherwise the list and the footer are made visible.
     */
    private fun setupContent() {
        val context = context
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = MtsubVipDialogVipSubRightsInfoDialogAlertBinding.inflate(
            inflater.cloneInContext(ContextThemeWrapper(context, themeResId))
        )
        binding.tvTitle.text = rightInfo.title()
        if (rightInfo.rights().isEmpty()) {
            binding.tvEmpty.visibility = View.VISIBLE
        } else {
            binding.rvRights.visibility = View.VISIBLE
            // With four or more rights the list height is fixed at 94dp, while three or fewer keep
            // the layout's own height. The cast there requires the list's layout params to be
            // LinearLayout params.
            binding.rvRights.layoutManager = AutoLinearLayoutManager(context).also {
                it.orientation = LinearLayoutManager.VERTICAL
            }
            // Limit the list height when there are more than three rights
            if (rightInfo.rights().size > 3) {
                (binding.rvRights.layoutParams as LinearLayout.LayoutParams).height =
                    DimenUtils.dpToPxInt(94)
            }
            binding.tvFooter.visibility = View.VISIBLE
            binding.rvRights.adapter = RightsInfoDialogAdapter(rightInfo.rights())
            binding.tvFooter.text = rightInfo.footer()
        }
        // When texts is null both text lines get null text; otherwise they show the first two
        // entries through toString().
        val texts = rightInfo.texts()
        binding.tvFirstText.text = texts?.get(0)?.toString()
        binding.tvSecondText.text = texts?.get(1)?.toString()
        binding.btnClose.setOnClickListener(::onCloseClick)
        setContentView(binding.root)
    }

    /**
     * Copies the activity's system UI flags plus LAYOUT_STABLE and sets the mask overlay
     * background, leaving the navigation bar colour unchanged. Nothing happens if the dialog has
     * no window.
     */
    private fun setupWindow() {
        val window = window
        if (window != null) {
            val decorView = window.decorView
            decorView.systemUiVisibility =
                activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            val color = ResourceUtils.getThemeColor(
                context, R.attr.mtsub_color_backgroundMaskOverlay
            )
            window.setBackgroundDrawable(ColorDrawable(color))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun show() {
        setupWindow()
        super.show()
        setupContent()
    }
}
