/*
 * Shows a processed result image with cancel and confirm buttons, and passes each tap to the
 * ImageProcessPresenter made by createPresenter. onCreate hands the saved state and this view to
 * the presenter, onCreateView inflates the layout and wires the listeners, and a one-shot layout
 * listener sizes the image frame and the bottom bar from screen metrics. The presenter calls back
 * through refreshResultIv, showFaceDialog and clearImageViewCache. The host activity is cast to
 * IdCameraActivity throughout, and its isResultEnabled flag limits result-click analytics to the
 * first click.
 */
package com.renvozo.idcamera.ui

import android.app.AlertDialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.renvozo.idcamera.R
import com.renvozo.idcamera.base.IImageProcessContact.AbsImageProcessPresenter
import com.renvozo.idcamera.base.IImageProcessContact.IImageProcessView
import com.renvozo.idcamera.presenter.ImageProcessPresenter
import com.renvozo.mvp.base.view.MvpBaseFragment

import f.i.h.r.d.DimenUtil
import lib.base.camera.CameraConfig
import lib.core.camera.util.CameraAnalytics as IdPhotoStatistics

class ImageProcessFragment : MvpBaseFragment<IImageProcessView, AbsImageProcessPresenter<IImageProcessView>>(), IImageProcessView, View.OnClickListener {

    private lateinit var mResultIv: ImageView
    private lateinit var mCancelIv: ImageView
    private lateinit var mConfirmIv: ImageView
    private lateinit var mBottomContainer: ConstraintLayout
    private lateinit var mFlContainer: FrameLayout

    /**
     * Holds the latest face-count dialog so that its btn_ok click can dismiss it in onClick; each
     * showFaceDialog call replaces it.
     */
    private var mDialog: AlertDialog? = null

    override fun createPresenter(): AbsImageProcessPresenter<IImageProcessView> {
        return ImageProcessPresenter()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_result_cancel -> {
                // Analytics are reported only while isResultEnabled is false. The last argument is
                // 2 for cancel and 1 for confirm, with mode falling back to 1 and camera type to
                // an empty string.
                if (!(activity as IdCameraActivity).isResultEnabled) {
                    IdPhotoStatistics.reportResultClick((activity as? IdCameraActivity)?.currentMode
                            ?: 1, (activity as? IdCameraActivity)?.getCameraType()
                            ?: "", 2)
                }
                getPresenter().clickBack()
            }
            R.id.iv_result_ok -> {
                if (!(activity as IdCameraActivity).isResultEnabled) {
                    IdPhotoStatistics.reportResultClick((activity as? IdCameraActivity)?.currentMode
                            ?: 1, (activity as? IdCameraActivity)?.getCameraType()
                            ?: "", 1)
                }
                // The presenter gets the flag as it was before this click, because the flag is
                // only set after the when block.
                getPresenter().clickConfirm(context, (activity as IdCameraActivity).isResultEnabled)
            }
            R.id.btn_ok -> {
                mDialog?.dismiss()
                getPresenter().clickBack()
            }
        }
        // Any click, including btn_ok or an unmatched id, sets the flag to true, so only the first
        // cancel or confirm is reported.
        if (!(activity as IdCameraActivity).isResultEnabled) {
            (activity as IdCameraActivity).isResultEnabled = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The presenter receives the saved state and this view before super.onCreate runs.
        getPresenter().initImageHub(savedInstanceState, this)

        super.onCreate(savedInstanceState)
    }

    /**
     * 初始化View
     */
    fun initView(view: View) {
        mResultIv = view.findViewById(R.id.iv_result)
        mCancelIv = view.findViewById(R.id.iv_result_cancel)
        mConfirmIv = view.findViewById(R.id.iv_result_ok)
        mBottomContainer = view.findViewById(R.id.container_bottom)
        mFlContainer = view.findViewById(R.id.fl_container)
        mCancelIv.setOnClickListener(this)
        mConfirmIv.setOnClickListener(this)

        // The dump button is made visible and wired only when frame dumping is enabled in
        // CameraConfig.
        if (CameraConfig.getInstance().isDumpFrames()) {
            val mDumpButton = view.findViewById<TextView>(R.id.btn_dump)
            mDumpButton.visibility = View.VISIBLE
            mDumpButton.setOnClickListener {
                getPresenter().dump()
            }
        }
        // Example: with a width of 1080 the image height is 1440, and at density 3, 44dp is 132px
        // and 134dp is 402px. A height of 1920 leaves 348 < 402, so the frame becomes
        // 1920-402-132=1386 and the bar 402. A height of 2340 leaves 768, and that becomes the bar
        // height.
        mFlContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //如果容器的高度为3：4的宽度，距离底部134的距离都不够，需要重新计算一下
                val imageHeight: Int = DimenUtil.getScreenWidth() * 4 / 3
                val statusBarHeight: Float = DimenUtil.dpToPxFloat(44f)
                if (DimenUtil.getScreenHeight() - statusBarHeight - imageHeight < DimenUtil.dpToPx(134f)) {
                    mFlContainer.layoutParams.height = (DimenUtil.getScreenHeight() - DimenUtil.dpToPx(134f) - statusBarHeight).toInt()
                    mBottomContainer.layoutParams.height = DimenUtil.dpToPx(134f)
                } else {
                    mBottomContainer.layoutParams.height = (DimenUtil.getScreenHeight() - imageHeight - statusBarHeight).toInt()
                }
                // Unregisters after the first pass, so the sizing runs once per inflated view.
                mFlContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        getPresenter().onHiddenChanged(hidden)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val imageProcessView: View = inflater.inflate(R.layout.mtz_fragment_iamge_process, container, false)
        initView(imageProcessView)
        return imageProcessView
    }

    override fun refreshResultIv(bitmap: Bitmap) {
        IdPhotoStatistics.reportResultShow(2, (activity as? IdCameraActivity)?.getCameraType() ?: "", (activity as? IdCameraActivity)?.getCameraSource() ?: "")
        mResultIv.setImageBitmap(bitmap)
    }

    /**
     * Mode 0 warns only above one face, mode 1 warns unless there are exactly two, and zero faces
     * warns in any mode. For example, mode 0 with one face shows nothing, and mode 1 with one face
     * uses the only-two-faces text. The dialog is built and stored even when it is not shown.
     */
    override fun showFaceDialog(faceCount: Int) {
        var showByMode = false
        var tipString = ""
        if (faceCount != 0) {
            if((activity as IdCameraActivity).getMode() == 0) {
                if(faceCount > 1) {
                    showByMode = true
                    tipString = getString(R.string.mtz_text_more_faces)
                }
            } else if((activity as IdCameraActivity).getMode() == 1 && faceCount != 2) {
                showByMode = true
                tipString = getString(R.string.mtz_text_only_two_faces_supported)
            }
        } else {
            showByMode = true
            tipString = getString(R.string.mtz_text_no_face)
        }

        val alertView: View = LayoutInflater.from(context).inflate(R.layout.mtz_custom_dialog_layout, null)
        val btnOk: TextView = alertView.findViewById<TextView>(R.id.btn_ok)
        btnOk.setOnClickListener(this)
        val textDetectionPrompt: TextView = alertView.findViewById<TextView>(R.id.text_view_detection_prompt)
        // The chosen tip is placed into the disqualification description; it is empty when no
        // warning applies.
        textDetectionPrompt.text = String.format(getString(R.string.mtz_text_photo_disqualification_desc), tipString)

        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setView(alertView)
        builder.setCancelable(false)
        mDialog = builder.create()
        mDialog?.setCanceledOnTouchOutside(false)

        mDialog?.window?.let {

            val lp: WindowManager.LayoutParams = it.attributes
            // The width starts at 82% of the screen (885px on a 1080 screen). When the dialog is
            // shown, it is then replaced by 270dp.
            lp.width = (0.82 * DimenUtil.getScreenWidth()).toInt()
            it.attributes = lp
            it.setBackgroundDrawableResource(android.R.color.transparent)
        }


        if(showByMode) {
            // The width is set again after show(), so the 270dp value is applied to the visible
            // window.
            mDialog?.show()
            val lp: WindowManager.LayoutParams? = mDialog?.window?.attributes
            lp?.width = DimenUtil.dpToPx(270f)
            mDialog?.window?.attributes = lp
        }
    }

    override fun clearImageViewCache() {
        // Drops the ImageView's reference to the result bitmap.
        mResultIv.setImageBitmap(null)
    }
}
