/*
 * Lets a web page ask the host app to check for an update. execute hands the FragmentActivity to
 * the app script listener, and from its callback replies to the page with either an empty success
 * response or code 410. The nested dialog fragment shows an upgrade prompt whose confirm button
 * opens the app market for this app's package name.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import web.bridge.sdk.protocol.BaseProtocol
import web.bridge.sdk.model.EvaluateCallback as ScriptCommand
import web.bridge.sdk.model.ProtocolResponse as ScriptResponse
import lib.shared.webview.util.ToastLogUtils

/**
 * 检查APP是否有升级
 */
class UpdateApp(
  activity: Activity, commonWebView: CommonWebView, protocol: Uri
) : BaseProtocol(activity, commonWebView, protocol) {
  override fun execute(): Boolean {
    // With no activity the call returns false; a non-FragmentActivity returns true without ever
    // replying to the page.
    val context = activity ?: return false
    if (context !is FragmentActivity) {
      return true
    }

    appCommandScriptListener.updateApp(context) {
      // Only a true result gets the empty success reply; false or null sends code 410 with its
      // message.
      if (it == true) {
        evaluateJavascript(ScriptCommand(handlerCode, ScriptResponse()))
      } else {
        evaluateJavascript(
          ScriptCommand(
            handlerCode, ScriptResponse(
              410, "Lastest app version"
            )
          )
        )
      }
    }
    return true
  }

  override fun isNeedProcessInterval(): Boolean {
    return true
  }

  /**
   * 打开升级对话框
   */
  class UpdateDialogFragment : DialogFragment() {

    /**
     * Reuses the confirm-dialog layout, hides its title and fills the content and button labels
     * from string resources. The cancel view is accessed with safe calls, so a layout without
     * tv_cancel still works, while the other views must exist.
     */
    override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
      val view =
        inflater.inflate(R.layout.webview_confirm_dialog, container, false)
      val title = view.findViewById<TextView>(R.id.tv_title)
      title.visibility = View.GONE

      val content = view.findViewById<TextView>(R.id.tv_content)
      content.text = getString(R.string.webivew_upgrade_content)

      val confirm = view.findViewById<TextView>(R.id.tv_confirm)
      confirm.text = getString(R.string.webivew_goto_upgrade)
      confirm.setTextColor(0xFFFFFFFF.toInt())
      confirm.setOnClickListener {
        ToastLogUtils.openAppMarket(it.context, it.context.packageName)
        dismissAllowingStateLoss()
      }

      val cancel = view.findViewById<TextView>(R.id.tv_cancel)
      cancel?.text = getString(R.string.webivew_not_upgrade)
      cancel?.setOnClickListener {
        dismissAllowingStateLoss()
      }

      return view
    }

    override fun onStart() {
      super.onStart()
      dialog?.window?.let {
        val params = it.attributes
        // The width is 280/360 of the screen width in pixels; for example, 1080 px gives 1080 *
        // 280 / 360 = 840 px, and multiplying first avoids early integer truncation.
        params.width =
          Resources.getSystem().displayMetrics.widthPixels * 280 / 360
        it.attributes = params
        it.setBackgroundDrawable(ColorDrawable(0x00000000))
      }
    }
  }
}
