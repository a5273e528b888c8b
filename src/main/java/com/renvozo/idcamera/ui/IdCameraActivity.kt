/*
 * Hosts an ID-camera screen built from a preview fragment, top and bottom control fragments and a
 * lazily created image-processing fragment, and links every fragment's presenter to the activity's
 * presenter through PresenterBinder. The presenter drives the screen through the view callbacks:
 * it requests permissions, shows or hides the processing fragment, blocks touches and ends the
 * screen with a result. Permission requests may first show an in-layout explanation panel; it is
 * hidden again in onRequestPermissionsResult. Picked gallery media goes back to the presenter
 * through imageMockResult. The companion Launcher stores the language and max count as static
 * state before starting the activity, and getResources reads that language to force the locale.
 */
package com.renvozo.idcamera.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.renvozo.idcamera.R
import com.renvozo.idcamera.base.BaseMainPresenter
import com.renvozo.idcamera.base.ICameraWrapContact
import com.renvozo.library.application.BaseApplication
import com.renvozo.mvp.base.view.MvpBaseActivity
import com.renvozo.mvp.base.view.MvpBaseFragment
import lib.base.camera.CameraConfig as CameraSettings
import lib.base.camera.util.Logger as CameraLogger
import lib.core.app.info.ToastLogUtils
import lib.core.camera.presenter.CameraWrapPresenter
import lib.core.camera.util.CameraAnalytics
import lib.core.camera.util.PermissionStore
import lib.core.camera.util.PresenterBinder
import f.i.h.r.d.DimenUtil
import library.shared.mvp.base.contract.MvpBasePresenter as IBasePresenter
import java.util.Locale

/**
 * Acts as both the MVP view and the container that swaps the camera fragments and the processing
 * fragment in and out of view.
 */
class IdCameraActivity : MvpBaseActivity<ICameraWrapContact.ICameraWrapView, ICameraWrapContact.AbsCameraWrapPresenter>(), ICameraWrapContact.ICameraWrapView {
    private lateinit var parentLayout: ConstraintLayout
    private lateinit var cameraTopLayout: FrameLayout
    private lateinit var cameraPreviewLayout: FrameLayout
    private lateinit var cameraBottomLayout: FrameLayout

    private lateinit var cameraFragment: CameraFragment

    private var imageProcessFragment : MvpBaseFragment<*, *>? = null
    private lateinit var cameraTopUiFragment: CameraTopUiFragment
    private lateinit var cameraBottomUiFragment: CameraBottomUiFragment
    private lateinit var cameraPermissionLayout: FrameLayout
    private lateinit var permissionDescView: TextView
    private lateinit var permissionTitleView: TextView
    /**
     * When true, dispatchTouchEvent consumes every touch so that no view receives it; the
     * presenter sets this through setDisableAllClick.
     */
    private var disableAllClick = false

    var currentMode = 1
    /**
     * Read once from the "mode" extra and 0 if the extra is absent; onCreate enables photo mode in
     * CameraSettings only when this equals 1.
     */
    private val photoMode by lazy {
        intent?.getIntExtra("mode", 0) ?: 0
    }
    private val source by lazy {
        intent?.getStringExtra("source") ?: ""
    }
    private val type by lazy {
        intent?.getStringExtra("type") ?: ""
    }
    var isResultEnabled: Boolean = true

    fun getMode(): Int = photoMode

    fun getCameraSource(): String = source

    fun getCameraType(): String = type

    /**
     * Casts the activity presenter to BaseMainPresenter, which throws ClassCastException if it is
     * another type, and links the given fragment presenter to it.
     */
    private fun bindPresenter(fragmentPresenter: IBasePresenter<*>) {
        val presenter = presenter
        val mainPresenter = fragmentPresenter
        PresenterBinder.bind(presenter as BaseMainPresenter<*>, mainPresenter)
    }
    /**
     * 使用系统照片选择器选择图片或视频
     */
    private val pickMediaLauncher: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) {
                // Same entry point as the request-code 9 branch of onActivityResult, so the
                // presenter handles both ways of picking media alike.
                presenter.imageMockResult(uri)
            } else {
                Log.d("PhotoPicker", "No media selected")
            }
        }

    override fun createPresenter(): ICameraWrapContact.AbsCameraWrapPresenter {
        return CameraWrapPresenter()
    }

    /**
     * 隐藏相机权限设置界面
     */
    private fun hideCameraPermissionLayout() {
        cameraPermissionLayout.visibility = View.GONE
    }
    private fun initBottomUiFragment() {
        cameraBottomUiFragment = CameraBottomUiFragment()
    }

    private fun initCameraFragment() {
        cameraFragment = CameraFragment()
    }


    private fun initTopUiFragment() {
        // The title is put in the arguments only when it is non-empty, so the top fragment sees no
        // "title" key when none was passed.
        val title = intent?.getStringExtra("title")?:""
        val bundle = Bundle()
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("title",title)
        }
        cameraTopUiFragment = CameraTopUiFragment().also {
            it.arguments = bundle
        }
    }

    private fun createImageProcessFragment() {
        imageProcessFragment = ImageProcessFragment()
    }
    /**
     * Needs initImageProcessFragment to have run first, because imageProcessFragment is
     * dereferenced with !! and throws if it is still null.
     */
    override fun hideImageProcessFragment() {
        CameraLogger.log("CameraActivity", "hideImageProcessFragment")
        supportFragmentManager.beginTransaction()
            .hide(imageProcessFragment!!)
            .show(cameraFragment)
            .show(cameraTopUiFragment)
            .show(cameraBottomUiFragment)
            .commitAllowingStateLoss()
        // 恢复预览
        presenter.resumePreview()
    }
    /**
     * Creates the fragment only once: it is added to camera_result_fragment already hidden and
     * shown later by showImageProcessFragment, and its presenter is bound when it is created.
     */
    override fun initImageProcessFragment() {
        if (imageProcessFragment == null) {
            createImageProcessFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.camera_result_fragment, imageProcessFragment!!)
                .hide(imageProcessFragment!!)
                .commitAllowingStateLoss()

            val presenter = imageProcessFragment!!.presenter
            bindPresenter(presenter)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Request code 9 carries the picked media in intent.data; a null uri is ignored
                // without logging.
                9 -> {
                    val uri = intent?.data
                    if (uri != null) {
                        presenter.imageMockResult(uri)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        applyScreenBrightness()
        setContentView(R.layout.mtz_activity_camera)
        parentLayout = findViewById(R.id.parent)
        // Top padding equal to the status bar height keeps the content out from under the status
        // bar.
        parentLayout.setPadding(0, DimenUtil.getStatusBarHeight(this), 0, 0)
        cameraTopLayout = findViewById(R.id.camera_top_ui_fragment)
        cameraPreviewLayout = findViewById(R.id.camera_fragment)
        cameraBottomLayout = findViewById(R.id.camera_bottom_ui_fragment)
        cameraPermissionLayout = findViewById(R.id.camera_permission_ui_fragment)
        cameraPermissionLayout.visibility = View.GONE
        permissionDescView = findViewById(R.id.tv_permission_dialog_desc)
        permissionTitleView = findViewById(R.id.tv_permission_dialog_title)
        // 底部布局在剩余空间内垂直居中
        cameraPreviewLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // Runs once, after the first layout pass, because only then do the three
                // containers have real heights.
                override fun onGlobalLayout() {
                    val topHeight = cameraTopLayout.height

                    val previewLayoutHeight = cameraPreviewLayout.height

                    val bottomLayoutHeight = cameraBottomLayout.height

                    val fullScreenHeight = DimenUtil.getScreenHeight()

                    // The space below the preview is screen height minus preview and top heights;
                    // the bottom bar moves only if it fits in that space.
                    val remainingSpace = fullScreenHeight - previewLayoutHeight - topHeight

                    if (remainingSpace >= bottomLayoutHeight) {
                        // Centres the bottom bar in the leftover space, e.g. screen 2400, preview
                        // 1600, top 200 leave 600, and a 400-high bar gets a 100 margin.
                        val newMargin = (remainingSpace - bottomLayoutHeight) / 2
                        val params = cameraBottomLayout.layoutParams as? ViewGroup.MarginLayoutParams
                        params?.bottomMargin = newMargin
                        cameraBottomLayout.layoutParams = params
                    }

                    // Removing the listener stops the margin from being computed again on later
                    // layout passes.
                    cameraPreviewLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        // After recreation the fragment manager already holds the fragments, so they are looked up
        // by container id before any new ones are made.
        val restoredCamera = supportFragmentManager.findFragmentById(R.id.camera_fragment) as? CameraFragment
        val restoredTop = supportFragmentManager.findFragmentById(R.id.camera_top_ui_fragment) as? CameraTopUiFragment
        val restoredBottom = supportFragmentManager.findFragmentById(R.id.camera_bottom_ui_fragment) as? CameraBottomUiFragment
        imageProcessFragment = supportFragmentManager.findFragmentById(R.id.camera_result_fragment) as? MvpBaseFragment<*, *>
        // The restored fragments are reused only when all three are found; otherwise new instances
        // are created and added.
        if (restoredCamera != null && restoredTop != null && restoredBottom != null) {
            cameraFragment = restoredCamera
            cameraTopUiFragment = restoredTop
            cameraBottomUiFragment = restoredBottom
        } else {
            initCameraFragment()
            initTopUiFragment()
            initBottomUiFragment()

            supportFragmentManager.beginTransaction()
                .add(R.id.camera_fragment, cameraFragment)
                .add(R.id.camera_top_ui_fragment, cameraTopUiFragment)
                .add(R.id.camera_bottom_ui_fragment, cameraBottomUiFragment)
                .commitAllowingStateLoss()
        }
        // Presenter binding runs on every onCreate, for both restored and new fragments, because
        // the activity presenter is new each time.
        bindPresenter(cameraFragment.presenter)
        bindPresenter(cameraTopUiFragment.presenter)
        bindPresenter(cameraBottomUiFragment.presenter)
        imageProcessFragment?.let { bindPresenter(it.presenter) }
        CameraAnalytics.trackPageEvent(1, type, source)
        // Mode 1 enables photo mode; any other value, including the default 0, disables it.
        CameraSettings.getInstance().setPhotoModeEnabled(photoMode==1)
    }

    override fun onDestroy() {
        // Removes all hosted fragments before super.onDestroy; the processing fragment is removed
        // only if it was ever created or restored.
        supportFragmentManager.beginTransaction()
            .remove(cameraFragment)
            .remove(cameraBottomUiFragment)
            .remove(cameraTopUiFragment)
            .apply { imageProcessFragment?.let { remove(it) } }
            .commitAllowingStateLoss()
        super.onDestroy()

        CameraLogger.log("CameraActivity", "onDestroy")
    }

    /**
     * 检测权限回调
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 查看权限申请结果
        when(requestCode){
            // Request code 1000 comes from the camera branch of requestPermission; the real grant
            // results go to the presenter, and the camera is marked as already asked.
            1000 -> {
                presenter.onCameraPermissionsResult(requestCode, permissions, grantResults)
                PermissionStore.setCameraAsked(true)
                hideCameraPermissionLayout()
            }
            // Request code 2000 covers both storage branches; when the first result is granted,
            // the gallery opens at once.
            2000 -> {
                // 访问相册如果不授权则不弹授权失败Toast
                PermissionStore.setStorageAsked(true)
                hideCameraPermissionLayout()
                if(grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED){
                    openGallery()
                    CameraAnalytics.trackAlbumOpen(type)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * 申请权限
     */
    override fun requestPermission(permission: String,permanent:Boolean) {
        // On API levels below M, runtime permissions are not needed, so the else branch reports a
        // grant directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 先检测是否申请
            val granted = ContextCompat.checkSelfPermission(
                this,
                permission
            ) == PackageManager.PERMISSION_GRANTED

            // An existing grant is reported with request code -1, so the presenter gets the same
            // callback as after a real request.
            if (granted) {
                // 模拟已申请权限的结果
                presenter.onCameraPermissionsResult(
                    -1,
                    arrayOf(permission),
                    intArrayOf(PackageManager.PERMISSION_GRANTED)
                )
                return
            }

            when (permission) {
                Manifest.permission.CAMERA -> {
                    // The system dialog is requested only while the camera has not been asked
                    // before; the custom panel is shown only when the language is "zh-Hans" or
                    // empty.
                    if (!PermissionStore.isCameraAsked()) {
                        if (language != "zh-Hans" && !TextUtils.isEmpty(language)) {
                            //如果不是中文不设置使用自有显示框
                        }else{
                            permissionTitleView.text = getString(R.string.mtz_text_permission_dialog_camera_title)
                            permissionDescView.text = String.format(getString(R.string.mtz_text_permission_dialog_camera_desc), ToastLogUtils.getAppLabel(this))
                            cameraPermissionLayout.visibility = View.VISIBLE
                        }
                        // The result comes back in onRequestPermissionsResult with code 1000,
                        // which also hides the panel shown above.
                        ActivityCompat.requestPermissions(this, arrayOf(permission),1000)
                    } else {
                        // When the camera was asked for before, no system dialog is
                        // shown; app settings opens only if permanent is true.
                        if (permanent) {
                            openAppSettings()
                        }
                    }
                }

                // Below Q, both read and write storage are requested; from Q on, only read is
                // requested and the panel text changes to the other description string.
                Manifest.permission.READ_EXTERNAL_STORAGE -> {
                    if (!PermissionStore.isStorageAsked()) {
                        if (language != "zh-Hans" && !TextUtils.isEmpty(language)) {
                            //如果不是中文不设置使用自有显示框
                        } else {
                            permissionTitleView.text = getString(R.string.mtz_text_permission_dialog_storage_title)
                            permissionDescView.text = String.format(getString(R.string.mtz_text_permission_dialog_storage_desc_below_Q), ToastLogUtils.getAppLabel(this))
                            cameraPermissionLayout.visibility = View.VISIBLE
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            var permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                                permissionDescView.text = String.format(
                                    getString(R.string.mtz_text_permission_dialog_storage_desc),
                                    ToastLogUtils.getAppLabel(this)
                                )
                            }
                            ActivityCompat.requestPermissions(this, permissions, 2000)
                        }
                    } else {
                        // Unlike the camera branch, a storage permission asked before always opens
                        // app settings, whatever the value of permanent.
                        openAppSettings()
                    }
                }

                // Requested alone with code 2000, so a grant opens the gallery in the same way as
                // the storage branch.
                Manifest.permission.READ_MEDIA_IMAGES -> {
                    if (!PermissionStore.isStorageAsked()) {
                        if (language != "zh-Hans" && !TextUtils.isEmpty(language)) {
                            //如果不是中文不设置使用自有显示框
                        }else{
                            permissionTitleView.text = getString(R.string.mtz_text_permission_dialog_storage_title)
                            permissionDescView.text = String.format(getString(R.string.mtz_text_permission_dialog_storage_desc), ToastLogUtils.getAppLabel(this))
                            cameraPermissionLayout.visibility = View.VISIBLE
                        }
                        ActivityCompat.requestPermissions(this, arrayOf(permission),2000)
                    }else {
                        openAppSettings()
                    }
                }
            }
        } else {
            // 低版本直接执行成功回调
            presenter.onCameraPermissionsResult(
                -1,
                arrayOf(permission),
                intArrayOf(PackageManager.PERMISSION_GRANTED)
            )
        }
    }

    //通过系统设置打开权限
    private fun openAppSettings() {
        // FLAG_ACTIVITY_NEW_TASK plus a "package" URI for the application's package name opens
        // this app's details page in system settings.
        val intent = Intent().apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package",BaseApplication.getApplication().packageName, null)
        }
        startActivity(intent)
    }

    override fun openGallery() {
        // Allows both images and videos; the pick is delivered to the pickMediaLauncher callback
        // above.
        pickMediaLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo))
    }

    override fun showImageProcessFragment() {
            // The reverse of hideImageProcessFragment; it also needs the processing fragment to
            // exist, or !! throws.
            supportFragmentManager.beginTransaction()
                .show(imageProcessFragment!!)
                .hide(cameraFragment)
                .hide(cameraBottomUiFragment)
                .hide(cameraTopUiFragment)
                .commitAllowingStateLoss()
    }
    override fun finishActivity() {
        finish()
    }

    override fun setDisableAllClick(disable: Boolean) {
        disableAllClick = disable
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true marks the event as handled, so while clicks are disabled nothing reaches
        // the child views.
        return if(disableAllClick) disableAllClick else super.dispatchTouchEvent(ev)
    }

    override fun uploadResult() { //关闭界面
        CameraLogger.log("CameraActivity", "关闭界面")
        // Sets RESULT_OK with an empty intent, so the caller learns only that the screen finished
        // successfully.
        setResult(Activity.RESULT_OK, Intent())
        finishActivity()
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = Configuration()
        // An empty language falls back to Locale.CHINA, and any code not listed falls back to
        // Locale.ENGLISH, e.g. "fr" gives English.
        val locale = if (TextUtils.isEmpty(language)) {
            Locale.CHINA
        } else {
            when (language) {
                "en" -> Locale.ENGLISH
                "zh-Hans" -> Locale.CHINA
                "zh-Hant" -> Locale.TAIWAN
                "ja" -> Locale.JAPAN
                "ko" -> Locale.KOREA
                "th" -> Locale("th", "")
                else -> Locale.ENGLISH
            }
        }
        // Builds a fresh Configuration holding only the locale and applies it to the shared
        // resources on every call, so strings follow Launcher.language.
        configuration.locale = locale
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    private fun applyScreenBrightness() {
        try {
            val lp = window.attributes
            // Sets a fixed window brightness of 0.75 on the 0 to 1 scale; failures are only
            // printed, so onCreate carries on.
            lp.screenBrightness = 0.75f
            window.attributes = lp
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object Launcher {
        /**
         * Static, so the value set by launch outlives any one activity and is shared by every
         * instance.
         */
        var maxCount = 1024

        /**
         * Static and read by getResources and requestPermission; a null language in launch resets
         * it to "zh-Hans".
         */
        var language: String = "zh-Hans"

        fun launch(activity: Activity?, requestCode: Int, title: String?, source: String?, photoMode :Int, type: String?,
                   max: Int, language: String?) {
            this.language = language ?: "zh-Hans"
            // A max of 0 is stored as 1024, while the "max" extra below still carries the raw
            // value passed in.
            this.maxCount = if (max == 0) 1024 else max
            // The static language and maxCount are updated even when activity is null, though no
            // activity is started then.
            if (activity != null) {
                val intent = Intent(activity, IdCameraActivity::class.java)
                intent.putExtra("title",title)
                intent.putExtra("source", source)
                intent.putExtra("mode", photoMode)
                intent.putExtra("type", type)
                intent.putExtra("max", max)
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }

}
