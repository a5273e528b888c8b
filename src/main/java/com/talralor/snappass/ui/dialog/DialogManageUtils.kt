/*
 * Shows the app's own dialogs: a bottom-sheet confirm prompt, an update prompt and a
 * region-specific privacy prompt, each reporting back through an OptionCallback. The update flow
 * reads the installed version name, compares it with the response's force and alert versions using
 * the dot-segment comparison, and chooses a forced dialog, a one-time hint dialog or nothing. The
 * hint path reads and writes the stored alert version on the IO dispatcher inside the activity's
 * lifecycleScope, so the callback runs only while that scope is active. The privacy dialog is
 * chosen by the system locale's country code.
 */
package com.talralor.snappass.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import shared.app.core.AppGlobals
import com.talralor.snappass.R
import com.talralor.snappass.model.UpdateResponse
import com.talralor.snappass.utilities.DataStoreUtil
import common.sdk.logging.core.StatsLogger
import shared.app.core.callback.OptionCallback
import shared.app.core.ui.dialog.privacy.DefaultPrivacyDialog
import shared.app.core.ui.dialog.privacy.EuPrivacyDialog
import shared.app.core.ui.dialog.privacy.KoreaPrivacyDialog
import shared.app.core.ui.dialog.update.UpdateHintDialog
import shared.app.core.ui.dialog.update.fileTasks
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// 自绘对话框统一管理类
object DialogManageUtils {

    /**
     * 检查策略
     * 1.当前版本低于强制更新版本时，会强制更新，不再检查alert版本
     * 2.当前版本高等于强制更新版本，且alert版本不为空时，且alert版本等于当前(客户端保存的)版本时，不弹窗提示更新
     */

    // 将回调转发给外部监听器
    private class ForwardingListener(private val listener: OptionCallback) : OptionCallback {
        override fun onResult(key: Int, data: HashMap<String, Any>?) {
            listener.onResult(key, data)
        }
    }


    /** 判断版本是否过旧 */
    private fun isVersionOlderThan(currentVersion: String, targetVersion: String): Boolean {
        val currentParts = currentVersion.split(".")
        // An empty target returns false, so a blank force or alert version never counts as newer.
        if (TextUtils.isEmpty(targetVersion)) {
            return false
        }
        val targetParts = targetVersion.split(".")

        // Segments are compared as numbers from left to right, and the first unequal pair decides.
        // For example, "1.9.0" against "1.10.0" returns true at the second segment. Segments past
        // the end of either version are ignored, so "1.2" against "1.2.1" returns false.
        for (i in currentParts.indices) {
            if (i < currentParts.size && i < targetParts.size) {
                // A segment that is not a plain number counts as 0, so "1.2-beta" against "1.1"
                // returns true because 0 is less than 1.
                val current = currentParts[i].toIntOrNull() ?: 0
                val target = targetParts[i].toIntOrNull() ?: 0
                if (current < target) {
                    return true
                } else if (current > target) {
                    return false
                }
            }
        }
        // Equal versions, or a shorter current version with an equal prefix, are not treated as
        // older.
        return false
    }

    // 加载提示弹窗的布局
    fun showBottomSheetDialog(context: Context?, listener: OptionCallback) {
        // A null context throws here, before any view is inflated.
        val dialog = BottomSheetDialog(context!!, R.style.BottomSheetDialogTheme)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null)

        // 仅关闭弹窗
        view.findViewById<View>(R.id.btn_left).setOnClickListener {
            // This button closes the sheet without calling the listener, so the caller gets no
            // result.
            dismissDialog(dialog, it)
        }

        // 确定按钮点击事件
        view.findViewById<View>(R.id.btn_ok).setOnClickListener {
            // Confirm reports key 0 and cancel reports key 1, each after dismissing the sheet.
            onConfirmClick(dialog, listener, it)
        }

        // 取消按钮点击事件
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            onCancelClick(dialog, listener, it)
        }

        // 设置 BottomSheetDialog 的内容视图
        dialog.setContentView(view)

        // 设置点击外部不可取消
        dialog.setCanceledOnTouchOutside(false)
        // Tapping outside does not close the sheet, so a result comes only from the buttons or
        // from closing it some other way.
        dialog.show()
    }

    private fun dismissDialog(dialog: BottomSheetDialog, view: View) {
        dialog.dismiss()
    }

    private fun onCancelClick(v: BottomSheetDialog, listener: OptionCallback, view: View) {
        v.dismiss()
        listener.onResult(1, null)
    }

    private fun onConfirmClick(v: BottomSheetDialog, listener: OptionCallback, view: View) {
        v.dismiss()
        listener.onResult(0, null)
    }


    fun getAppVersionName(context: Context): String {
        return try {
            val packageInfo: PackageInfo =
                context.packageManager.getPackageInfo(context.packageName, 0)
            // The installed version name, compared segment by segment against the server's
            // versions.
            packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            // With "N/A", the single segment parses as 0, so a force version of "2.0" gives 0 < 2
            // and the forced dialog opens.
            e.printStackTrace()
            "N/A" // 如果找不到版本信息，则返回默认值
        }
    }

    /**
     * 被动更新
     */
    fun openUpdateDialog(
        activity: AppCompatActivity,
        updateResponse: UpdateResponse,
        listener: OptionCallback
    ) {
        val appVersionName = getAppVersionName(activity)
        // 小于强制更新版本，立即调用强制更新提示弹窗
        if (isVersionOlderThan(appVersionName, updateResponse.forceVersion)) {
            // The forced path ignores the stored alert version, so it is shown on every call while
            // the app is below the force version.
            fileTasks(activity, ForwardingListener(listener)).show()
        } else {
            // 需要判断是否已提示过
            activity.lifecycleScope.launch {
                // 读取客户端保存的alert版本
                val updateVersion = withContext(Dispatchers.IO) {
                    // Takes one snapshot of the stored data rather than observing later changes.
                    DataStoreUtil.read(activity).first().version
                }

                // alert版本不能为空，alert版本不等于客户端保存的版本，当前版本小于alert版本
                if (updateResponse.alertVersion != updateVersion && !TextUtils.isEmpty(updateResponse.alertVersion) && isVersionOlderThan(
                        appVersionName,
                        updateResponse.alertVersion
                    )
                ) {
                    // Reached only when all three checks pass: installed 1.2.0, alert 1.3.0 and
                    // stored 1.2.5 show the dialog, while stored 1.3.0 does not.
                    val dialog =
                        UpdateHintDialog(activity, object : OptionCallback {
                            override fun onResult(key: Int, data: HashMap<String, Any>?) {
                                // Any result key saves the alert version, so this version is not
                                // prompted again whether the user accepts or declines.
                                activity.lifecycleScope.launch {
                                    // 保存已提示过的alert版本
                                    withContext(Dispatchers.IO) {
                                        DataStoreUtil.updateVersion(
                                            activity,
                                            updateResponse.alertVersion
                                        )
                                    }
                                    // Forwarded only after the save finishes, so the caller sees
                                    // the version already recorded.
                                    listener.onResult(key, data)
                                }

                            }
                        })
                    dialog.show()
                }
            }
        }
    }

    /**
     * 在应用中检查地区，并显示相应的提示对话框
     * 不同地区有不同的对话框
     */
    fun showPrivacyDialog(activity: Activity, listener: OptionCallback) {
        val locale = AppGlobals.getSystemLocale()
        // Logs the raw country code first, then one region label after the matching dialog is
        // shown.
        StatsLogger.log("PrivacyDialog", locale.country)
        // Country codes are matched exactly; an empty or unlisted code falls through to the
        // default dialog.
        when (locale.country) {
            "KR" -> {
                val dialog = KoreaPrivacyDialog(activity, listener)
                dialog.show()
                StatsLogger.log("PrivacyDialog", "韩国")
            }

            // 欧盟成员国及英国
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB" -> {
                val dialog = EuPrivacyDialog(activity, listener)
                dialog.show()
                StatsLogger.log("PrivacyDialog", "欧盟")
            }

            else -> {
                val dialog = DefaultPrivacyDialog(activity, listener)
                dialog.show()
                StatsLogger.log("PrivacyDialog", "其他")
            }
        }
    }

}
