/*
 * Lets a user view build identifiers and edit several stored settings, then save them and relaunch
 * the app. initView reads the stored settings flow on the IO dispatcher into four mutable fields
 * and mirrors them onto the views on the main thread. After that, each view listener updates only
 * its own field. The save click snapshots the fields, writes them to DataStoreUtil one after
 * another, and restarts the process from SplashActivity. Two other clicks hand either a fixed test
 * URL or typed text to ImageRouter.
 */
package com.talralor.snappass.ui.config

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.renvozo.library.application.BaseApplication
import com.talralor.snappass.MTZJZApplication
import com.talralor.snappass.R
import com.talralor.snappass.base.BaseBindingActivity
import com.talralor.snappass.databinding.ActivityAppConfigBinding
import com.talralor.snappass.ui.SplashActivity
import com.renvozo.library.account.util.SystemCoreInitializer
import com.talralor.snappass.utilities.DataStoreUtil
import shared.app.core.net.host.HostEnvironment
import shared.app.core.router.ImageRouter
import shared.sdk.base.analytics.GidProvider as AnalyticsAgent
import shared.sdk.base.channel.ChannelUtil
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppConfigActivity : BaseBindingActivity<ActivityAppConfigBinding>() {


    /**
     * Holds the inverse of the toggle handled by the listener at 89, and is saved as the privacy
     * value.
     */
    private var trackingDisabled = false

    private var crashLogEnabled = false

    private var verboseLogEnabled = false

    /**
     * Selection index 0, 1 or 2 for rb_light, rb_sys and rb_night; it stays 1 until the stored
     * environment is read.
     */
    private var themeMode = 1

    private var testUrl = "mtec://mtui/web?url=https://static.example/m5/static/nativecall/test.html"


    public override fun isToolbarEnabled(): Boolean = false

    public override fun getLayoutId() = R.layout.activity_app_config

    public override fun initView() {
        mBinding.p.setOnClickListener {
            onBackPressed()
        }
        mBinding.u.text =
            "versioncode: 10203" + "\n" +
                    "uuid:" + MTZJZApplication.getUid() + "\n" +
                    "gid:" + AnalyticsAgent.getGid() + "\n" +
                    "buildNo:" + ChannelUtil.getBuildInfo(BaseApplication.getBaseApplication()).getBuild() + "\n" +
                    "channel:" + ChannelUtil.getChannel(BaseApplication.getBaseApplication())


        // collectLatest keeps collecting while the lifecycle scope lives, so every later store
        // emission copies all three flags and the environment back into the fields and views.
        lifecycleScope.launch(Dispatchers.IO) {
            DataStoreUtil.read(baseContext)
                .collectLatest {
                    trackingDisabled = it.privacy
                    crashLogEnabled = it.enableCamera
                    verboseLogEnabled = it.h5Gid
                    withContext(Dispatchers.Main) {
                        mBinding.c.isChecked = it.enableCamera
                        // The toggle shows the inverse of privacy, so a stored true leaves it
                        // unchecked.
                        mBinding.t.isChecked = !it.privacy
                        mBinding.g.isChecked = verboseLogEnabled
                        // The selection comes from HostEnvironment, not from the store record; a
                        // value outside 0..2 checks no button but is still kept in themeMode.
                        themeMode = HostEnvironment.getEnv()
                        when (themeMode) {
                            0 -> mBinding.s.check(R.id.rb_light)
                            1 -> mBinding.s.check(R.id.rb_sys)
                            2 -> mBinding.s.check(R.id.rb_night)
                        }
                    }

                }
        }

        // Checking any id other than these three leaves themeMode unchanged.
        mBinding.s.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_light -> {
                    themeMode = 0
                }
                R.id.rb_sys -> {
                    themeMode = 1
                }
                R.id.rb_night -> {
                    themeMode = 2
                }
            }
        }

        mBinding.t.setOnCheckedChangeListener { buttonView, isChecked ->
            trackingDisabled = !isChecked
        }

        mBinding.c.setOnCheckedChangeListener { buttonView, isChecked ->
            crashLogEnabled = isChecked

        }

        mBinding.g.setOnCheckedChangeListener { buttonView, isChecked ->
            verboseLogEnabled = isChecked
        }

        mBinding.v.setOnClickListener {
            finish()
        }
        mBinding.w.setOnClickListener {
            // Taken before the writes: each write makes the store emit, which reloads the fields.
            val h5Gid = verboseLogEnabled
            val privacy = trackingDisabled
            val env = themeMode
            val camera = crashLogEnabled
            lifecycleScope.launch(Dispatchers.IO) {
                DataStoreUtil.updateH5Gid(baseContext, h5Gid)
                DataStoreUtil.updatePrivacy(baseContext, privacy)
                // Stored one higher than the selection index: choosing rb_night gives themeMode 2
                // and writes 3.
                DataStoreUtil.updateNetworkType(baseContext, env + 1)
                DataStoreUtil.updateCameraConfig(baseContext, camera)
                // The four updates are called one after another in this coroutine, so the message
                // and restart come only after they have returned.
                withContext(Dispatchers.Main) {
                    SystemCoreInitializer.showMessage(baseContext, "更新配置文件成功")
                    // Restart from the splash screen so the saved settings take effect
                    val mStartActivity = Intent(baseContext, SplashActivity::class.java)
                    // Clearing the task and then calling exitProcess(0) means nothing held in this
                    // process's memory carries into the relaunched splash screen.
                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(mStartActivity)
                    exitProcess(0)
                }
            }
        }

        mBinding.x.setOnClickListener {
            // Sends the fixed testUrl through the router, while the next click sends whatever text
            // was typed, unchecked.
            ImageRouter.shared.open(this, testUrl, false)
        }
        mBinding.a.setOnClickListener {
            ImageRouter.shared.open(
                this,
                mBinding.f.text.toString(),
                false
            )
        }
    }

}
