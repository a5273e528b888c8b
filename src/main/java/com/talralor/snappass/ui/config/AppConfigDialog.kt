/*
 * A debug configuration dialog that shows build and identity details and loads saved switches from
 * a DataStore flow. It lets the user pick a host environment and toggle three flags, then either
 * writes them back and restarts the process or opens a test or typed URL through the router. The
 * fields hold the edited state: the DataStore collector and the widget listeners both write them,
 * and onRestartClick snapshots them before saving. The companion flag keeps a second dialog from
 * opening until onDestroyView clears it.
 */
package com.talralor.snappass.ui.config

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.renvozo.library.application.BaseApplication
import com.talralor.snappass.MTZJZApplication
import com.talralor.snappass.R
import com.talralor.snappass.databinding.DialogAppConfigBinding
import com.talralor.snappass.ui.SplashActivity
import com.talralor.snappass.utilities.DataStoreUtil
import com.renvozo.library.account.util.SystemCoreInitializer
import common.sdk.logging.core.StatsLogger as Logger
import shared.app.core.net.host.HostEnvironment
import shared.app.core.router.ImageRouter
import shared.sdk.base.analytics.GidProvider as GidUtils
import shared.sdk.base.channel.ChannelUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.system.exitProcess

class AppConfigDialog : DialogFragment() {

    companion object {
        /**
         * Set before show() and cleared in onDestroyView, so further show calls return early while
         * this dialog's view exists.
         */
        var showing = false

        fun show(activity: AppCompatActivity) {
            if (showing) {
                return
            }
            showing = true
            AppConfigDialog().show(activity.supportFragmentManager, "config_dialog")
        }
    }

    private lateinit var mBinding: DialogAppConfigBinding

    // 0 = prod, 1 = test, 2 = pre-release
    private var environment = 1
    /**
     * Mirrors the stored camera setting and switch c; saved through updateCameraConfig on restart.
     */
    private var debugEnabled = false
    /**
     * Holds the stored privacy value, while switch p displays its inverse.
     */
    private var trackingEnabled = false
    /**
     * Mirrors the stored H5 gid setting and switch f; saved through updateH5Gid on restart.
     */
    private var mockEnabled = false

    /**
     * Opened by button w.
     */
    private var testUrl = "mtec://mtui/web?url=https://test.example/m5/static/nativecall/test.html"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Applied in onCreate so the theme is in place before the dialog window is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ConfigDialogTheme)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        mBinding = DialogAppConfigBinding.inflate(inflater, container, false)

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        showing = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val text = "versioncode: 10203" +
                "\nuuid:${MTZJZApplication.getUid()}" +
                "\ngid:${GidUtils.getGid()}" +
                "\nbuildNo:${ChannelUtil.getBuildInfo(BaseApplication.getBaseApplication()).getBuild()}" +
                "\nchannel:${ChannelUtil.getChannel(BaseApplication.getBaseApplication())}"
        mBinding.s.text = text

        val context = context
        if (context != null) {
            // Collection runs on IO for as long as lifecycleScope lives, so every emission
            // overwrites the three fields, including emissions caused by onRestartClick's writes.
            // Widget updates hop to Main, and setting isChecked there also fires the listeners
            // attached below, which derive the same values again.
            lifecycleScope.launch(Dispatchers.IO) {
                DataStoreUtil.read(context).collectLatest { config ->
                    trackingEnabled = config.getPrivacy()
                    debugEnabled = config.getEnableCamera()
                    mockEnabled = config.getH5Gid()
                    launch(Dispatchers.Main) {
                        mBinding.c.isChecked = config.getEnableCamera()
                        // Inverted: a stored privacy of true shows p unchecked, and
                        // onTrackingChanged inverts it back.
                        mBinding.p.isChecked = !config.getPrivacy()
                        mBinding.f.isChecked = mockEnabled
                    }
                }
            }
        }

        // Read synchronously so the radio group is preset before its listener is attached. A value
        // outside 0 to 2 leaves no button checked.
        environment = HostEnvironment.getEnv()
        when (environment) {
            1 -> mBinding.g.check(
                    R.id
                            .fragmentConfigRadioTest)
            2 -> mBinding.g.check(
                    R.id
                            .fragmentConfigRadioPre)
            0 -> mBinding.g.check(
                    R.id
                            .fragmentConfigRadioProd)
        }

        mBinding.g.setOnCheckedChangeListener(this::onEnvironmentChanged)
        mBinding.p.setOnCheckedChangeListener(this::onTrackingChanged)
        mBinding.c.setOnCheckedChangeListener(this::onDebugChanged)
        mBinding.f.setOnCheckedChangeListener(this::onMockChanged)
        mBinding.t.setOnClickListener(this::onCancelClick)
        mBinding.v.setOnClickListener(this::onRestartClick)
        mBinding.w.setOnClickListener(this::onOpenTestPageClick)
        mBinding.u.setOnClickListener(this::onCloseClick)
        mBinding.a.setOnClickListener(this::onOpenCustomUrlClick)
    }

    /**
     * An id not listed leaves environment unchanged.
     */
    private fun onEnvironmentChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.fragmentConfigRadioProd -> {
                environment = 0
            }
            R.id.fragmentConfigRadioTest -> {
                environment = 1
            }
            R.id.fragmentConfigRadioPre -> {
                environment = 2
            }
        }
    }

    private fun onTrackingChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Checking p stores false, and unchecking it stores true, matching the inversion in
        // onViewCreated.
        trackingEnabled = !isChecked
    }

    private fun onDebugChanged(buttonView: CompoundButton, isChecked: Boolean) {
        debugEnabled = isChecked
    }

    private fun onMockChanged(buttonView: CompoundButton, isChecked: Boolean) {
        mockEnabled = isChecked
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onRestartClick(view: View) {
        val context = requireContext().applicationContext
        // Taken before the writes: each write makes the store emit, which reloads the fields.
        val h5Gid = mockEnabled
        val privacy = trackingEnabled
        val env = environment
        val camera = debugEnabled
        // A scope not tied to the fragment, so the writes and the restart still run after
        // dismiss() below destroys the view.
        CoroutineScope(Dispatchers.IO).launch {
            DataStoreUtil.updateH5Gid(context, h5Gid)
            DataStoreUtil.updatePrivacy(context, privacy)
            // The stored network type is the environment plus one, so test (1) is saved as 2 and
            // prod (0) as 1.
            DataStoreUtil.updateNetworkType(context, env + 1)
            DataStoreUtil.updateCameraConfig(context, camera)
            withContext(Dispatchers.Main) {
                SystemCoreInitializer.showMessage(context, "更新配置文件成功")

                // Restart the app from the splash screen in a fresh task, once the settings are
                // written.
                val intent = Intent(context, SplashActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)

                context.startActivity(intent)
                // Ends the current process right after launching the splash activity, so the new
                // task starts with the freshly written settings.
                exitProcess(0)
            }
        }

        dismiss()
    }

    private fun onOpenTestPageClick(view: View?) {
        Logger.log("ConfigDialog", "")

        // Routes the fixed test URL without the flag set, then closes the dialog.
        ImageRouter.shared.open(context, testUrl, false)
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onOpenCustomUrlClick(view: View) {
        // The text typed into d is passed to the router unchanged as a string.
        val url = mBinding.d.text

        ImageRouter.shared.open(context, url.toString(), false)
        dismiss()
    }

}
