/*
 * Drives the camera screen's top bar: a close button, a title taken from the fragment arguments, a
 * flash toggle, a delay-timer button with a drop-down radio popup, and a dump button shown only
 * when the camera config enables it. Taps are forwarded to a presenter that holds the actual flash
 * mode and delay time, and the fragment mirrors them in icons and tints. After the views are
 * built, and after a reset, the fragment reads the flash state back from the presenter through a
 * main-thread post. It caches the last known mode so it can re-apply it when the first preview
 * frame arrives.
 */
package com.renvozo.idcamera.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.TextView

import com.renvozo.idcamera.R
import com.renvozo.idcamera.base.ICameraTopUiContact
import com.renvozo.idcamera.base.ICameraWrapContact
import com.renvozo.mvp.base.view.MvpBaseFragment

import app.camera.presenter.CameraTopUiPresenter
import f.i.h.r.d.DimenUtil
import lib.base.camera.CameraConfig
import lib.base.camera.util.Logger
import lib.base.media.engine.core.thread.MainThread as ThreadUtils

class CameraTopUiFragment :
    MvpBaseFragment<ICameraTopUiContact.ICameraTopUIView, ICameraTopUiContact.AbsCameraTopUiPresenter>(),
    ICameraTopUiContact.ICameraTopUIView, View.OnClickListener {

    private lateinit var mRootView: ViewGroup
    private lateinit var mBtnClose: ImageView
    private lateinit var mTvTitle: TextView
    private lateinit var mBtnFlash: ImageView
    private lateinit var mBtnDelayCamera: ImageView
    private var mDelayRadioGroup: RadioGroup? = null
    private var mDelayPopup: PopupWindow? = null
    /**
     * Set only in onViewCreated, after onCreateView has run initViews. updateFlashIcon returns
     * early while this is false, so icon changes made before then are dropped.
     */
    private var isViewCreated = false
    /**
     * Last flash mode seen from the presenter or chosen by the user. It is null until
     * updateFlashState or updateFlashIcon assigns it.
     */
    private var mFlashMode: String? = null
    private lateinit var mBtnDump: TextView
    /**
     * Copy of the activity's mode value. It is only compared against 1 in initViews.
     */
    private var orientation = 0

    companion object {
        private const val CAMERA_FACING_BACK_VALUE = "BACK_FACING"
    }

    /**
     * Re-applies the cached flash mode once the preview delivers its first frame. If nothing is
     * cached, the presenter is not called.
     */
    override fun onFirstFrameAvailable() {
        mFlashMode?.let { presenter.setFlashMode(it) }
    }

    override fun showCameraTopUiLayout() {
        mRootView.visibility = View.VISIBLE
    }

    override fun hideCameraTopUiLayout() {
        mRootView.visibility = View.INVISIBLE
    }

    /**
     * Forces flash off in the presenter, then schedules a re-read. The button's visibility and
     * icon follow whatever the presenter then reports, rather than assuming "off".
     */
    override fun resetCameraFlash() {
        presenter.setFlashMode("off")
        postFlashUpdate()
    }

    override fun onTouchCameraLayout() {
        dismissDelayPopup()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The root is stored before initViews, which finds every child view through it.
        mRootView = inflater.inflate(R.layout.mtz_fragment_camera_top_ui, container, false) as ViewGroup
        initViews()
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
    }

    /**
     * Dismissing the popup first keeps a showing PopupWindow from outliving its anchor button.
     */
    override fun onDestroyView() {
        mDelayPopup?.dismiss()
        super.onDestroyView()
    }

    override fun createPresenter(): ICameraTopUiContact.AbsCameraTopUiPresenter = CameraTopUiPresenter()

    private fun postFlashUpdate() {
        // Runs updateFlashState through the post helper instead of inline. updateFlashIcon skips
        // its work while isViewCreated is false.
        ThreadUtils.post { updateFlashState() }
    }

    private fun initViews() {
        // The cast requires the host to be IdCameraActivity; any other host throws
        // ClassCastException here.
        val modeValue: Int = (activity as IdCameraActivity).getMode()
        orientation = modeValue

        mBtnClose = mRootView.findViewById(R.id.btn_close)
        mTvTitle = mRootView.findViewById(R.id.tv_title)
        mBtnFlash = mRootView.findViewById(R.id.btn_flash)
        mBtnDelayCamera = mRootView.findViewById(R.id.btn_delay_camera)
        if(orientation == 1){
            mBtnFlash.rotation = 90f
            mBtnDelayCamera.rotation = 90f
        }
        mBtnDump = mRootView.findViewById(R.id.btn_dump)

        mBtnClose.setOnClickListener(this)
        mBtnFlash.setOnClickListener(this)
        mBtnDelayCamera.setOnClickListener(this)
        mBtnDump.setOnClickListener(this)

        presenter.setPicCorrectMode(true)

        if (CameraConfig.getInstance().isDumpEnabled) {
            mBtnDump.visibility = View.VISIBLE
        } else {
            mBtnDump.visibility = View.GONE
        }

        // Without arguments, the layout's own title text is left unchanged.
        arguments?.let {
            mTvTitle.text = it.getString("title")
        }

        postFlashUpdate()
    }

    /**
     * 闪光灯状态
     *
     * 仅后摄显示闪光灯按钮
     */
    private fun updateFlashState() {
        // Any null link in the chain from presenter to hub to current camera makes facing null.
        // That case falls into the else branch and hides the flash button.
        val mainPresenter =
            presenter.mainPresenter as ICameraWrapContact.AbsCameraWrapPresenter?
        val facing = mainPresenter?.cameraHub?.currentCamera?.facing
        // Only a back-facing camera whose presenter reports a non-null mode shows the flash
        // button. For example, a front camera hides it whatever the mode is.
        if (CAMERA_FACING_BACK_VALUE == facing) {
            val flashMode = presenter.getFlashMode()
            if (flashMode == null) {
                mBtnFlash.visibility = View.INVISIBLE
            } else {
                mBtnFlash.visibility = View.VISIBLE
                updateFlashIcon(flashMode)
            }
            // The mode is cached even when it is null, in which case onFirstFrameAvailable skips
            // re-applying it.
            mFlashMode = flashMode
        } else {
            mBtnFlash.visibility = View.INVISIBLE
        }
    }

    private fun showDelayPopup() {
        // The popup is built once and later calls re-show the stored instance, so the radio group
        // keeps its checked item.
        var delayView = mDelayPopup
        if (delayView == null) {
            val contentView =
                View.inflate(context, R.layout.mtz_layout_delay_camera, null)
            delayView =
                PopupWindow(contentView).also { mDelayPopup = it }
            delayView.width = ViewGroup.LayoutParams.WRAP_CONTENT
            delayView.height = ViewGroup.LayoutParams.WRAP_CONTENT
            val radioGroup = contentView.findViewById<View>(R.id.rg_container) as RadioGroup?
            mDelayRadioGroup = radioGroup
            radioGroup?.setOnCheckedChangeListener { group, checkId ->
                onDelayChecked(
                    group, checkId
                )
            }
        }
        // The popup is anchored below the delay button, offset 4 dp converted to pixels.
        mDelayPopup?.showAsDropDown(mBtnDelayCamera, 0, DimenUtil.dpToPx(4f))
    }

    /**
     * Each option passes 0, 3 or 7 to setDelayTakePicTime, swaps the icon and closes the popup. An
     * unrecognised checkId changes nothing and leaves the popup open.
     */
    private fun onDelayChecked(group: RadioGroup, checkId: Int) {
        if (checkId == R.id.rb_close) {
            Logger.log("CameraTopUiFragment", "check_id_rb_close")
            presenter.setDelayTakePicTime(0)
            mBtnDelayCamera.setImageResource(R.drawable.mtz_delay_time_close)
            mBtnDelayCamera.setColorFilter(Color.WHITE)
            dismissDelayPopup()

        } else if (checkId == R.id.rb_three) {
            Logger.log("CameraTopUiFragment", "check_id_rb_three")
            presenter.setDelayTakePicTime(3)
            mBtnDelayCamera.setImageResource(R.drawable.mtz_delay_time_three)
            // The 3 and 7 options use the same tint string as the flash-on icon, while the close
            // option uses white.
            mBtnDelayCamera.setColorFilter(Color.parseColor("#2B64FF"))
            dismissDelayPopup()
        } else if (checkId == R.id.rb_seven) {
            Logger.log("CameraTopUiFragment", "check_id_rb_seven")
            presenter.setDelayTakePicTime(7)
            mBtnDelayCamera.setImageResource(R.drawable.mtz_delay_time_seven)
            mBtnDelayCamera.setColorFilter(Color.parseColor("#2B64FF"))
            dismissDelayPopup()
        }
    }

    private fun dismissDelayPopup() {
        mDelayPopup?.dismiss()
    }

    /**
     * 根据模式更新相机Flash图标
     *
     * @param mode 模式
     */
    private fun updateFlashIcon(mode: String) {
        if (!isViewCreated) return
        mFlashMode = mode
        // Any mode other than exactly "off", including "torch", shows the flash-on icon.
        val isOffMode = mode == "off"
        if (isOffMode) {
            mBtnFlash.setImageResource(R.drawable.mtz_flash_off)
            mBtnFlash.setColorFilter(Color.WHITE)
        } else {
            mBtnFlash.setImageResource(R.drawable.mtz_flash_on)
            mBtnFlash.setColorFilter(Color.parseColor("#2B64FF"))
        }
    }

    override fun onClick(v: View?) {
        //点击关闭按钮，结束当前Activity
        val id = v?.id
        if (id == R.id.btn_close) {
            presenter.finishActivity()
        } else if (id == R.id.btn_flash) {
            // Tapping moves "off" to "on", and "on" or "torch" to "off"; null or any other mode
            // does nothing. The icon changes only when setFlashMode returns true, so a rejected
            // change leaves it as it was.
            if (presenter.getFlashMode() == "off") {
                if(presenter.setFlashMode("on")) {
                    updateFlashIcon("on")
                }
            } else if (presenter.getFlashMode() == "on" || presenter.getFlashMode() == "torch") {
                if(presenter.setFlashMode("off")) {
                    updateFlashIcon("off")
                }
            }
        } else if (id == R.id.btn_delay_camera) {
            // The first tap creates and shows the popup; later taps toggle its visibility.
            val delayPopup = mDelayPopup
            if (delayPopup == null) {
                showDelayPopup()
            } else {
                if (delayPopup.isShowing) {
                    dismissDelayPopup()
                } else {
                    showDelayPopup()
                }
            }
        } else if (id == R.id.btn_dump) {
            presenter.dump()
        }
    }
}
