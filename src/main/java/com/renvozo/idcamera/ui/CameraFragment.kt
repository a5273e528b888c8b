/*
 * Draws the capture overlays of a camera screen in two modes, ID photo (0) and marriage photo (1),
 * taken from the hosting activity when the views are built. CameraPresenter is created as the
 * presenter, and the ICameraContact.ICameraView callbacks hand their UI work to MainThread. These
 * callbacks show face-count tips, a seconds countdown before a delayed shot, a capture flash and a
 * one-time guide animation. The countdown shares the countdown field and a single reusable
 * runnable across calls. Each guide animation chains its steps through withEndAction and finally
 * records in CameraHolder.state that it was shown, so showTips skips it on later calls.
 */
package com.renvozo.idcamera.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.renvozo.idcamera.R
import com.renvozo.idcamera.base.ICameraContact
import com.renvozo.mvp.base.view.MvpBaseFragment

import shared.modules.camera.CameraHolder
import lib.base.camera.util.Logger as DebugLog
import app.camera.presenter.CameraPresenter
import lib.base.media.engine.core.thread.MainThread
import lib.base.media.engine.core.thread.MainThread as UiThread
import f.i.h.r.d.DimenUtil

/**
 * All lateinit views are bound in initViews from onCreateView, so every callback that touches them
 * must come after the view is created.
 */
class CameraFragment : MvpBaseFragment<ICameraContact.ICameraView,
    ICameraContact.AbsCameraPresenter>(), ICameraContact.ICameraView {
    private lateinit var mRootView: View
    private lateinit var mIvTiming: ImageView
    private lateinit var mTipsView: TextView
    private lateinit var mTipsImageView: ImageView
    private lateinit var mFastPictureAnim: View

    /**
     * Built on the first showDelayTakePicAnim call and reused afterwards; together with countdown
     * >= 0 it tells whether a countdown loop is still posting itself.
     */
    private var delayTakePicRunnable: Runnable? = null

    // 0证件照 1婚纱照
    private var cameraMode = 0
    /**
     * Holds the marriage-mode overlays and is set to GONE when the mode is 0.
     */
    lateinit var mRelativeLayoutMarriage: RelativeLayout
    private lateinit var mImageViewBaseLine: ImageView
    private lateinit var mImageViewMarriageTips: ImageView
    private lateinit var mTextViewMarriageTips: TextView

    private val mHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Seconds left in the delayed-capture countdown. It ends at -1 after the loop fires at zero,
     * and onDestroy also sets it to -1; a value below zero means no loop is active.
     */
    private var countdown = 0
    /**
     * A countdown value n shows timingDrawables[n - 1], so 3 shows the third image and 1 shows the
     * first.
     */
    private val timingDrawables = intArrayOf(
        R.drawable.mtz_time_count_1,
        R.drawable.mtz_time_count_2,
        R.drawable.mtz_time_count_3,
        R.drawable.mtz_time_count_4,
        R.drawable.mtz_time_count_5,
        R.drawable.mtz_time_count_6,
        R.drawable.mtz_time_count_7
    )

    override fun createPresenter(): ICameraContact.AbsCameraPresenter {
        return CameraPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes the ids of the preview container and the focus view so the presenter can set up
        // the camera inside this fragment's layout.
        presenter.onCreate(savedInstanceState, R.id.camera_layout, R.id.focus_view)
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        presenter.onHiddenChanged(hidden)
    }

    override fun onDestroy() {
        // Set before teardown so that a runnable still queued on MainThread finds countdown below
        // zero, matches neither branch, and stops without touching views or calling the presenter.
        countdown = -1
        super.onDestroy()
        presenter.onDestroy()
    }

    private fun initViews() {
        mIvTiming = mRootView.findViewById(R.id.iv_timing)
        mTipsView = mRootView.findViewById(R.id.tv_tips)
        mTipsImageView = mRootView.findViewById(R.id.iv_tips)
        mFastPictureAnim = mRootView.findViewById(R.id.fast_picture_anim)

        mImageViewBaseLine = mRootView.findViewById(R.id.camera_baseline)
        mRelativeLayoutMarriage = mRootView.findViewById(R.id.relative_layout_marriage)
        mImageViewMarriageTips = mRootView.findViewById(R.id.image_view_marriage_tips)
        mTextViewMarriageTips = mRootView.findViewById(R.id.text_view_marriage_tips)
        // Casting to IdCameraActivity throws ClassCastException if another activity hosts the
        // fragment. Mode 0 hides the marriage layout, and any other value hides the ID tip image
        // and the baseline.
        cameraMode = (activity as IdCameraActivity).getMode()
        if (cameraMode == 0) {
            mRelativeLayoutMarriage.visibility = View.GONE
        } else {
            mTipsImageView.visibility = View.GONE
            mImageViewBaseLine.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view; mRootView
        // must be assigned before initViews reads from it.
        mRootView = inflater.inflate(R.layout.mtz_fragment_camera, container, false)
        initViews()
        return mRootView
    }

    override fun onPolaroidCapture() {
        UiThread.post {
            playFastPictureAnim()
        }
    }

    /**
     * Modes other than 0 or 1 show nothing; the same choice by mode is made in hideFaceEmptyTips
     * and showMoreThanOneDetected.
     */
    override fun showFaceEmptyTips() {
        if (cameraMode == 0) {
            MainThread.post {
                showNoFaceTips()
            }
        } else if (cameraMode == 1) {
            MainThread.post {
                showMarriageNoFaceTips()
            }
        }
    }

    override fun hideFaceEmptyTips() {
        if (cameraMode == 0) {
            MainThread.post {
                hideTipsView()
            }
        } else if (cameraMode == 1) {
            MainThread.post {
                hideMarriageTips()
            }
        }
    }

    override fun showDelayTakePicAnim(delayTakePicTime: Int) {
        // Read before countdown is overwritten. If a loop is live, the call only resets the
        // remaining seconds, and the running loop shows the new value at its next tick instead of
        // a second loop being started. For example, a call with 5 while 2 seconds remain gives
        // running true and countdown 5, with no new execute.
        val running = delayTakePicRunnable != null && countdown >= 0
        countdown = delayTakePicTime
        val animation = AnimationUtils.loadAnimation(context, R.anim.mtz_anim_timing_hint)

        // The runnable keeps the animation and the delayTakePicTime of the call that created it,
        // and later calls reuse it.
        if (delayTakePicRunnable == null) {
            delayTakePicRunnable = object : Runnable {
                override fun run() {
                    // Trace for 3: ticks show images 3, 2 and 1 one second apart. The next tick
                    // sees 0, hides the digit and calls presenter.onDelayTakePicture, then
                    // decrements to -1 without reposting, so the shot comes about 3 seconds after
                    // the start.
                    if (countdown > 0) {
                        DebugLog.d("CameraFragment", "delayTakePicTime=$delayTakePicTime")
                        if (mIvTiming.visibility != View.VISIBLE) {
                            mIvTiming.visibility = View.VISIBLE
                        }
                        mIvTiming.setImageResource(timingDrawables[countdown - 1])
                        // In marriage mode the digit is turned 90 degrees about its own centre.
                        if (cameraMode == 1) {
                            mIvTiming.pivotX = (mIvTiming.width / 2).toFloat()
                            mIvTiming.pivotY = (mIvTiming.height / 2).toFloat()
                            mIvTiming.rotation = 90f
                        }
                        // Clearing first restarts the hint animation on every tick, not only on
                        // the first one.
                        mIvTiming.clearAnimation()
                        mIvTiming.startAnimation(animation)
                        MainThread.postDelayed(this, 1000)
                    } else if (countdown == 0) {
                        mIvTiming.clearAnimation()
                        mIvTiming.visibility = View.GONE
                        presenter.onDelayTakePicture()
                    }
                    // The decrement runs after both branches, so the tick that fires at 0 leaves
                    // countdown at -1, and the next showDelayTakePicAnim call starts a fresh loop.
                    countdown--
                }
            }
        }
        if (!running) {
            // Runs the first tick; each later tick comes from the postDelayed inside the runnable.
            MainThread.execute(delayTakePicRunnable!!)
        }
    }

    override fun showMoreThanOneDetected(count: Int) {
        if (cameraMode == 0) {
            MainThread.post {
                showMoreFacesTips()
            }
        } else if (cameraMode == 1) {
            MainThread.post {
                showMarriageTwoFacesTips(count)
            }
        }
    }

    override fun showTips() {
        if (cameraMode == 0) {
            // The guide plays only until CameraHolder.state records it as shown, which
            // finishTipsImageAnim does once the full chain ends.
            if (CameraHolder.state.isIdPhotoGuideShown()) {
                return
            }
            MainThread.post {
                startTipsImageAnim()
            }
        } else if (cameraMode == 1) {
            if (CameraHolder.state.isMarriageGuideShown()) {
                return
            }
            MainThread.post {
                startMarriageTipsAnim()
            }
        }
    }

    override fun getFragment(): Fragment {
        return this
    }

    fun hideTipsView() {
        if (mTipsView.visibility == View.VISIBLE) {
            mTipsView.visibility = View.GONE
        }
    }

    fun hideMarriageTips() {
        if (mTextViewMarriageTips.visibility == View.VISIBLE) {
            mTextViewMarriageTips.visibility = View.GONE
        }
    }

    /**
     * Shifts the end margin by half the gap between the measured width and height. With 20dp equal
     * to 60px, a width of 200 and a height of 40 give 60 - 80 = -20 px. The values come from the
     * view's last measure pass.
     */
    fun adjustMarriageTipsMargin() {
        val l = mTextViewMarriageTips.layoutParams as ViewGroup.MarginLayoutParams
        l.marginEnd =
            DimenUtil.dp2pxInt(20f) - (mTextViewMarriageTips.measuredWidth - mTextViewMarriageTips.measuredHeight) / 2
        mTextViewMarriageTips.layoutParams = l
    }

    fun playFastPictureAnim() {
        // The flash starts fully transparent, fades in over 120 ms and is hidden when the
        // animation ends. The alpha stays at 1, so each call resets it to 0.
        mFastPictureAnim.apply {
            alpha = 0f
            visibility = View.VISIBLE
            animate()
                    .alpha(1f)
                    .setDuration(120)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            mFastPictureAnim.visibility = View.GONE
                        }
                    })
        }
    }

    fun showNoFaceTips() {
        if (CameraHolder.state.isIdPhotoTipsEnabled()) {
            mTipsView.text = getString(R.string.mtz_text_no_face)
            mTipsView.visibility = View.VISIBLE
        }
    }

    fun showMarriageNoFaceTips() {
        if (CameraHolder.state.isMarriageTipsEnabled()) {
            mTextViewMarriageTips.text = getString(R.string.mtz_text_no_face)
            mTextViewMarriageTips.visibility = View.VISIBLE
            adjustMarriageTipsMargin()
        }
    }

    fun showMoreFacesTips() {
        if (CameraHolder.state.isIdPhotoTipsEnabled()) {
            mTipsView.text = getString(R.string.mtz_text_more_faces)
            mTipsView.visibility = View.VISIBLE
        }
    }

    fun showMarriageTwoFacesTips(count: Int) {
        if (CameraHolder.state.isMarriageTipsEnabled()) {
            // For exactly two faces, the tip is hidden. Only other
            // counts set the "only two faces" text.
            if (count == 2) {
                mTextViewMarriageTips.visibility = View.GONE
            } else {
                mTextViewMarriageTips.text = getString(R.string.mtz_text_only_two_faces_supported)
                adjustMarriageTipsMargin()
                mTextViewMarriageTips.visibility = View.VISIBLE
            }
        }
    }

    /**
     * First of a four-second chain. It fades in while moving to 60dp over 1 s, drifts to 70dp over
     * 2 s at a linear pace, then fades out at 88dp over 1 s before finishTipsImageAnim runs. The
     * translationY values are absolute offsets, not increments.
     */
    fun startTipsImageAnim() {
        mTipsImageView.visibility = View.VISIBLE

        mTipsImageView.apply {
            alpha = 0f
            animate()
                    .translationY(DimenUtil.dpToPxFloat(60f))
                    .alpha(1f)
                    .setInterpolator(DecelerateInterpolator())
                    .setDuration(1000)
                    .withEndAction {
                        animateTipsImageMiddle()
                    }
                    .start()
        }
    }

    private fun animateTipsImageMiddle() {
        mTipsImageView.animate()
                .translationY(DimenUtil.dpToPxFloat(70f))
                .setDuration(2000)
                .setInterpolator(LinearInterpolator())
                .withEndAction {
                    animateTipsImageEnd()
                }
                .start()
    }

    private fun animateTipsImageEnd() {
        mTipsImageView.animate()
                .translationY(DimenUtil.dpToPxFloat(88f))
                .alpha(0f)
                .setDuration(1000)
                .setInterpolator(AccelerateInterpolator())
                .withEndAction {
                    finishTipsImageAnim()
                }
                .start()
    }

    /**
     * The flags are written only when the full chain completes, so an animation cut off earlier
     * leaves the guide to be shown again.
     */
    private fun finishTipsImageAnim() {
        mTipsImageView.visibility = View.GONE
        CameraHolder.state.setIdPhotoGuideShown(true)
        CameraHolder.state.setIdPhotoTipsShown(true)
    }

    /**
     * Same three-step chain as the ID guide, but along negative X. It sets neither alpha nor
     * visibility first, so it starts from the view's current state.
     */
    fun startMarriageTipsAnim() {
        mImageViewMarriageTips.animate()
                .translationX(DimenUtil.dpToPxFloat(-60f))
                .alpha(1f)
                .setInterpolator(DecelerateInterpolator())
                .setDuration(1000)
                .withEndAction {
                    animateMarriageTipsMiddle()
                }
                .start()
    }

    private fun animateMarriageTipsMiddle() {
        mImageViewMarriageTips.animate()
                .translationX(DimenUtil.dpToPxFloat(-70f))
                .setDuration(2000)
                .setInterpolator(LinearInterpolator())
                .withEndAction {
                    animateMarriageTipsEnd()
                }
                .start()
    }

    private fun animateMarriageTipsEnd() {
        mImageViewMarriageTips.animate()
                .translationX(DimenUtil.dpToPxFloat(-88f))
                .alpha(0f)
                .setDuration(1000)
                .setInterpolator(AccelerateInterpolator())
                .withEndAction {
                    finishMarriageTipsAnim()
                }
                .start()
    }

    private fun finishMarriageTipsAnim() {
        mImageViewMarriageTips.visibility = View.GONE
        CameraHolder.state.setMarriageGuideShown(true)
        CameraHolder.state.setMarriageTipsShown(true)
    }

}
