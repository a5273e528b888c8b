/*
 * Runs the bottom control bar of an ID camera screen: it wires the mode tabs, shutter, gallery,
 * camera-switch and guide views to a presenter and reports analytics for each action. onCreateView
 * inflates the layout and calls initView, which looks up the views and attaches listeners, so
 * initView must finish before any click or tab event. Selecting a tab updates the presenter mode,
 * the shutter icon, the local cameraMode and the host activity's currentMode together. Shutter
 * clicks pass a debounce check, then a permission check, before reaching the presenter, and
 * gallery clicks pass a permission check that depends on the Android version.
 */
package com.renvozo.idcamera.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.camera.core.CameraApp
import app.camera.core.presenter.CameraBottomPresenter
import com.google.android.material.tabs.TabLayout
import com.renvozo.idcamera.MTIdCameraMode
import com.renvozo.idcamera.R
import com.renvozo.idcamera.base.ICameraBottomUiContact
import com.renvozo.idcamera.dialog.TakePictureTipsDialog
import com.renvozo.mvp.base.view.MvpBaseFragment
import lib.core.camera.util.CameraAnalytics as CameraStatistics

class CameraBottomUiFragment :
    MvpBaseFragment<ICameraBottomUiContact.ICameraBottomUiView, ICameraBottomUiContact.AbsCameraBottomUiPresenter>(),
    ICameraBottomUiContact.ICameraBottomUiView,
    View.OnClickListener {

    /**
     * Only updated when a click is accepted, so the interval is measured from the last accepted
     * click, not from the last tap.
     */
    private var lastClickTime: Long = 0
    /**
     * Once true, takePhoto calls the presenter without checking CAMERA permission, and nothing in
     * this class sets it back to false.
     */
    private var isTakingPicture: Boolean = false
    /** 点击间隔 */
    private val CLICK_INTERVAL_TIME = 500

    // view
    private lateinit var mTabLayout: TabLayout
    private lateinit var mBtnGallery: ImageView
    private lateinit var mBtnCamera: ImageView
    private lateinit var mBtnCameraSwitch: ImageView
    private lateinit var mImageViewGuide: ImageView
    private lateinit var mImageViewShootingGuide: ImageView

    // 1: original camera, 2: system camera
    private var cameraMode: Int = 2

    override fun createPresenter(): ICameraBottomUiContact.AbsCameraBottomUiPresenter = CameraBottomPresenter()

    fun initView(rootView: View) {
        mTabLayout = rootView.findViewById(R.id.rg_mode)

        mBtnGallery = rootView.findViewById(R.id.btn_gallery)

        mBtnCamera = rootView.findViewById(R.id.btn_camera)

        mBtnCameraSwitch = rootView.findViewById(R.id.btn_camera_switch)
        mImageViewGuide = rootView.findViewById(R.id.image_view_guide)
        mImageViewShootingGuide = rootView.findViewById(R.id.image_view_shooting_guide)

        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 selects ORIGINAL and position 1 selects SYSTEM; a null tab or any
                // other position leaves cameraMode unchanged, but it is still pushed to the
                // activity below.
                when (tab?.position) {
                    0 -> {
                        getPresenter().setCameraMode(MTIdCameraMode.ORIGINAL)
                        mBtnCamera.setImageResource(R.drawable.mtz_selector_camera_ultra)
                        cameraMode = 1
                    }
                    1 -> {
                        getPresenter().setCameraMode(MTIdCameraMode.SYSTEM)
                        mBtnCamera.setImageResource(R.drawable.mtz_selector_camera_native)
                        cameraMode = 2
                    }
                }
                // The safe cast means a host that is not an IdCameraActivity just does not receive
                // the mode.
                val activity = activity as? IdCameraActivity
                activity?.currentMode = cameraMode
            }

        })
        mBtnCamera.setOnClickListener(this)
        mBtnGallery.setOnClickListener(this)
        mBtnCameraSwitch.setOnClickListener(this)
        mImageViewGuide.setOnClickListener(this)
        mImageViewShootingGuide.setOnClickListener(this)

        // The first time the guide state is unshown, the guide stays visible for 5000 ms and is
        // marked as shown; on later creations it is hidden at once.
        if (!CameraApp.getGuideState().isShown) {
            mImageViewGuide.postDelayed({ mImageViewGuide.visibility = View.INVISIBLE }, 5_000)
            CameraApp.getGuideState().isShown = true
        } else {
            mImageViewGuide.visibility = View.INVISIBLE
        }

        // Forces the native icon at setup, whatever tab is selected initially, in line with
        // cameraMode's default of 2.
        mBtnCamera.setImageResource(R.drawable.mtz_selector_camera_native)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.mtz_fragment_camera_bottom_ui, container, false)
        initView(rootView)
        return rootView
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_gallery -> {
                openGalleryIfPermitted()
            }
            R.id.btn_camera -> {
                // A rapid tap returns here, so neither takePhoto nor the isResultEnabled change
                // runs.
                if (isRapidClick()) {
                    return
                }
                takePhoto()
                (activity as IdCameraActivity).isResultEnabled = false
            }
            R.id.btn_camera_switch -> {
                getPresenter().onSwitchCamera()
            }
            R.id.image_view_shooting_guide, R.id.image_view_guide -> {
                // When the fragment manager is null, no dialog is shown, but the click is still
                // reported and the guide is still hidden.
                val fragmentManager = this.fragmentManager
                if (fragmentManager != null) {
                    // The dialog mode falls back to 1 when there is no activity or the host is not
                    // an IdCameraActivity.
                    TakePictureTipsDialog
                        .showDialog(
                            activity?.let { (it as? IdCameraActivity)?.getMode() } ?: 1,
                            fragmentManager
                        ) { }
                }
                val eventType = (activity as? IdCameraActivity)?.getCameraType() ?: ""
                CameraStatistics.reportGuideClick(eventType)

                mImageViewGuide.visibility = View.INVISIBLE
            }
        }
    }


    fun takePhoto() {
        val context = context ?: return
        // A missing context returns early; otherwise either the flag or a granted CAMERA
        // permission lets the photo request through.
        if (isTakingPicture || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            isTakingPicture = true
            getPresenter().takePicture()

            val activity = activity as? IdCameraActivity
            // Missing activity data is reported as empty strings, and reporting happens only after
            // the presenter has been asked to take the picture.
            val needCropValue = activity?.getCameraType() ?: ""
            val needCountValue = activity?.getCameraSource() ?: ""
            CameraStatistics.reportTakePhoto(cameraMode, needCropValue, needCountValue)
        } else {
            // No photo is taken on this click; the user has to tap again after granting
            // permission.
            getPresenter().requestPermission(Manifest.permission.CAMERA)
        }
    }

    fun openGalleryIfPermitted() {
        // Below Android 13 (API 33) the legacy storage permission applies; from 13 onward the
        // media-images permission applies.
        val permission = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_EXTERNAL_STORAGE
        } else {
            Manifest.permission.READ_MEDIA_IMAGES
        }

        context?.run {
            // On Android 13 and later, an available photo picker opens the gallery without any
            // permission grant.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable())
                || ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
            ) {
                openGallery()
            } else {
                getPresenter().requestPermission(
                    permission
                )
            }
        }
    }

    /**
     * Calling this directly skips the permission check in openGalleryIfPermitted.
     */
    fun openGallery() {
        val activity = activity as? IdCameraActivity
        val needCropValue = activity?.getCameraType() ?: ""
        CameraStatistics.reportGalleryOpen(needCropValue)
        getPresenter().openGallery()
    }

    /**
     * 判断点击的速度
     *
     * @return 是否为快速点击。true：是，false：否
     */
    fun isRapidClick(): Boolean {
        val curClickTime = SystemClock.elapsedRealtime()
        // Example: the last accepted click was at 1000 ms; a tap at 1400 gives 400 < 500, so it is
        // rapid and lastClickTime stays 1000; a tap at 1600 gives 600, so it is accepted and
        // lastClickTime becomes 1600.
        val isRapid = curClickTime - lastClickTime < CLICK_INTERVAL_TIME
        if (!isRapid) {
            lastClickTime = curClickTime
        }
        return isRapid
    }

}
