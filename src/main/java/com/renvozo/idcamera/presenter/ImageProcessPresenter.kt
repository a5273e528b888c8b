/*
 * Presents one picture in an image-processing screen, taken either from a camera bitmap or from a
 * gallery Uri. A camera bitmap is shown, its face count is reported, and it is fed into an
 * ImageHub pipeline. A gallery image is only scaled and shown. On confirm, the current bitmap may
 * be saved to the gallery, then it is shrunk, optionally rotated, written to a file and dispatched
 * as a result. The bitmap field is shared by the main thread, TaskExecutor workers and a release
 * thread, and several paths guard it with lock. initImageHub must run before setInputBitmap,
 * because it creates the handler and every handler?.post before that is skipped.
 */
package com.renvozo.idcamera.presenter

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.renvozo.idcamera.base.IImageProcessContact
import com.renvozo.idcamera.bean.DataResultBean
import com.renvozo.idcamera.ui.IdCameraActivity
import com.renvozo.library.application.BaseApplication
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult

import lib.base.camera.CameraConfig
import lib.base.camera.face.FaceDetectListener
import lib.base.camera.hub.ImageHub
import lib.base.camera.util.BitmapHelper
import lib.base.camera.util.Logger
import lib.base.media.engine.core.process.face.data.AiDetectionData
import app.camera.media.sdk.core.action.ActionQueue
import com.renvozo.idcamera.presenter.ServerBindListener
import lib.base.media.engine.core.thread.MainThread
import lib.base.media.engine.core.thread.task.NamedTask
import lib.base.media.engine.core.thread.task.TaskExecutor
import library.shared.media.module.image.process.model.PictureInfo as DetectionResult
import lib.base.camera.util.BitmapHelper as BitmapUtils
import f.i.h.r.d.DimenUtil
import sdk.common.core.data.cache.DataResultCache as ResultDispatcher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.File
import java.io.InputStream
import java.lang.ref.SoftReference

/**
 * Implements the image-process presenter contract, and works with mainPresenter for navigation,
 * camera mode and upload.
 */
class ImageProcessPresenter : IImageProcessContact.AbsImageProcessPresenter<IImageProcessContact.IImageProcessView>() {
    private val tag = "ImageProcessPresenter"
    private var imageHub: ImageHub? = null
    /**
     * Holds the picture being shown. It is set by handleInputBitmap and showResultBitmap, replaced
     * by the scaled copy in clickConfirm, and cleared to null by recycleBitmap.
     */
    private var bitmap: Bitmap? = null
    /**
     * Main-looper handler, created only in initImageHub.
     */
    private var handler: Handler? = null
    /**
     * Guards recycling, the assignment in showResultBitmap and the whole confirm task, so a
     * recycle waits until confirm finishes.
     */
    private val lock = Any()
    private val bindListener: ServerBindListener = object : ServerBindListener() {
        override fun onBindServer(queue: ActionQueue) {
            Logger.debug(tag, "bindServer time = ${System.currentTimeMillis()}")
        }
    }
    private val faceDetectListener: FaceDetectListener
    /**
     * Passed to the ImageHub constructor, so it has to be set before initImageHub.
     */
    var cameraMode = 0
    /**
     * True for setInputBitmap input and false for gallery input, and clickConfirm turns it into
     * result type 2 or 1.
     */
    private var inputBitmapSet = false

    init {
        // The count is read where the callback arrives and only the dialog call is posted, with a
        // null result or a null face list counting as 0.
        faceDetectListener = FaceDetectListener(object : FaceDetectListener.Callback {
            override fun onFaceResult(mtFaceResult: MTFaceResult?) {
                val size = mtFaceResult?.faces?.size ?: 0
                handler?.post {
                    showFaceCount(size)
                }
            }
        })
    }

    private fun showFaceCount(size: Int) {
        view.showFaceDialog(size)
    }

    /**
     * All input handling moves to the main thread through the handler.
     */
    override fun setInputBitmap(inputBitmap: Bitmap, result: DetectionResult?) {
        handler?.post {
            handleInputBitmap(inputBitmap, result)
        }
    }

    private fun releaseBitmap() {
        // Recycling runs on its own thread so that clearImageViewCache is not held up while
        // clickConfirm holds lock.
        Thread {
            recycleBitmap()
        }.start()
        view.clearImageViewCache()
    }

    private fun recycleBitmap() {
        synchronized(lock) {
            Logger.info("bitmap", "回收")
            // A bitmap that is already recycled is skipped, and the field is nulled either way, so
            // getInputBitmap then returns null.
            bitmap?.let {
                if (!it.isRecycled) {
                    it.recycle()
                }
                this.bitmap = null
            }
        }
    }

    private fun handleInputBitmap(inputBitmap: Bitmap, result: DetectionResult?) {
        inputBitmapSet = true
        bitmap = inputBitmap
        Logger.debug(tag, "time = ${System.currentTimeMillis()}")

        processInputBitmap(inputBitmap, result)
    }

    private fun processInputBitmap(inputBitmap: Bitmap, result: DetectionResult?) {
        // With no result, or no AiDetectionData entry, no face dialog is shown.
        result?.let {
            val dataItem = it.findData(AiDetectionData.dataKey())
            dataItem?.let {
                val mtAiEngineResult = it.engineResult()
                val mtFaceResult = mtAiEngineResult?.faceResult
                val faceCount = mtFaceResult?.faces?.size ?: 0
                handler?.post {
                    showFaceCount(faceCount)
                }
            }
        }
        // The bitmap is shown first, then the hub is prepared, given the input and started, in
        // that order.
        showBitmap(inputBitmap)
        imageHub?.prepare()
        val data = lib.base.media.engine.pipeline.input.bitmap.source.BitmapInputData(inputBitmap)
        imageHub?.setInput(data)
        imageHub?.start()
    }

    private fun showBitmap(inputBitmap: Bitmap) {
        // Needed because LoadGalleryImageTask calls this from a worker thread, while the view has
        // to be touched on the main thread.
        MainThread.runOnMain {
            showResultBitmap(inputBitmap)
        }
    }

    private fun showResultBitmap(inputBitmap: Bitmap) {
        synchronized(lock) {
            bitmap = inputBitmap
        }
        view.refreshResultIv(inputBitmap)
        mainPresenter?.showImageProcessFragment()
    }

    override fun onHiddenChanged(hidden: Boolean) {

    }

    override fun dump() {
        mainPresenter?.dump()
    }

    override fun getInputBitmap(): Bitmap? {
        return bitmap
    }

    override fun getTakePicMode(): Boolean {
        // Defaults to take-picture mode when there is no mainPresenter.
        return mainPresenter?.takePicMode ?: true
    }

    override fun initImageHub(bundle: Bundle?, fragment: Fragment) {
        handler = Handler(Looper.getMainLooper())
        // The camera hub comes from mainPresenter and may be null here.
        imageHub = ImageHub(cameraMode, mainPresenter?.cameraHub, faceDetectListener, bindListener)
        imageHub?.attach(bundle, fragment)
    }

    override fun clickConfirm(context: Context?, skipSave: Boolean) {
        // Runs on a worker, and the whole body holds lock so that recycleBitmap cannot recycle the
        // bitmap midway.
        TaskExecutor.submit(object : NamedTask("clickConfirm") {
            override fun execute() {
                synchronized(lock) {
                    Logger.info("bitmap", "使用中")
                    bitmap?.let {
                        if (!it.isRecycled) {
                            // Saving is skipped when skipSave is set. Otherwise it needs Android Q
                            // or later, where DCIM writes need no storage permission, or a granted
                            // WRITE_EXTERNAL_STORAGE permission together with a non-null context.
                            if (!skipSave && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                            || (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))) {
                                val path = Environment.DIRECTORY_DCIM + File.separator + "Camera"
                                // A 270 degree rotation turns the picture 90 degrees
                                // counter-clockwise, as the log says. The gallery copy is rotated
                                // while the bitmap field is left unrotated.
                                val saveBmp = if (CameraConfig.getInstance().shouldRotateOnSave() && bitmap != null && !bitmap!!.isRecycled) {
                                    Logger.debug(tag, "图片逆时针旋转90度")
                                    BitmapHelper.rotate(bitmap!!, 270f)
                                } else {
                                    bitmap
                                }
                                saveBmp?.let { it1 ->
                                    if (!it1.isRecycled) {
                                        context?.let {
                                            BitmapHelper.saveToGallery(it, it1, path)
                                        }
                                    }
                                }
                                Logger.debug(tag, "save bitmap to gallery")
                                CameraConfig.getInstance().setSaveFlag(false)
                            }
                            val width = bitmap?.width ?: 0
                            val height = bitmap?.height ?: 0
                            // The longer side decides the scale. For example, 4000x3000 with
                            // maxCount 2000 gives a scale of 2.0, so the bitmap becomes 2000x1500
                            // with its aspect ratio kept.
                            val imageSize = if (height > width) height else width
                            // Shrink so that the longer side fits the activity's maximum size
                            if (imageSize > IdCameraActivity.maxCount) {
                                val scale = imageSize / IdCameraActivity.maxCount.toFloat()
                                // The field now points at the scaled copy, so every later step and
                                // the dispatched result use the smaller bitmap.
                                bitmap = BitmapUtils.scale(bitmap, (width / scale).toInt(), (height / scale).toInt(), true)
                            }
                            // The upload rotation is separate from the save rotation. Only the
                            // file gets the rotated copy, while the SoftReference below keeps the
                            // unrotated bitmap.
                            val currentImage: Bitmap? = if (CameraConfig.getInstance().shouldRotateOnUpload()) {
                                bitmap?.let {
                                    BitmapHelper.rotate(it, 270f)
                                }
                            } else {
                                bitmap
                            }

                            if (CameraConfig.getInstance().shouldShowSizeToast()) {
                                // Toasts must be shown on the main thread, so the call is launched
                                // there from this worker.
                                CoroutineScope(Dispatchers.Main).launch {
                                    Toast.makeText(context, "长：${currentImage?.width ?: 0};高：${currentImage?.height
                                            ?: 0}", Toast.LENGTH_LONG).show()
                                }
                            }
                            CameraConfig.getInstance().setUploadFlag(false)
                            val url = BitmapHelper.saveToFile(currentImage)
                            // The file path returned by saveToFile is dispatched with a soft
                            // reference to the bitmap and type 2 for setInputBitmap input or 1 for
                            // gallery input.
                            ResultDispatcher.dispatch(DataResultBean(url, SoftReference(bitmap), if (inputBitmapSet) 2 else 1))
                            mainPresenter?.uploadResult()
                        }
                    }
                }
            }
        })
    }

    override fun clickBack() {
        // The pipeline is stopped before navigating back, and the bitmap is released last.
        imageHub?.stop()
        mainPresenter?.backImageProcessView()
        releaseBitmap()
    }

    override fun showGalleryImage(uri: Uri?) {
        // A null Uri is ignored and the current state is kept.
        if (uri == null) return
        inputBitmapSet = false
        TaskExecutor.submit(LoadGalleryImageTask(uri, this))
    }

    /**
     * Loads a gallery image off the main thread, downscaled to the width limit from
     * DimenUtil.maxImageSize, and shows it without passing it through imageHub.
     */
    class LoadGalleryImageTask(private val uri: Uri, private val presenter: ImageProcessPresenter) : NamedTask("showGalleryImage") {

        override fun execute() {
            var inputStream: InputStream? = null
            try {
                inputStream = BaseApplication.getApplication().contentResolver.openInputStream(uri)
                // Read only the image bounds to work out the target size
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                // With inJustDecodeBounds set, decodeStream returns no bitmap and only fills
                // outWidth and outHeight. Glide loads the Uri again on its own below.
                BitmapFactory.decodeStream(inputStream, null, options)
                val maxSize = DimenUtil.maxImageSize()
                // Only the width is compared. For example, maxSize 1080 with a 4320x3240 image
                // gives a scale of 0.25 and a target of 1080x810. A maxSize of 0 or less, or a
                // narrower image, keeps the scale at 1.
                val scale = if (maxSize > 0 && maxSize < options.outWidth) {
                    maxSize.toFloat() / options.outWidth.toFloat()
                } else {
                    1f
                }
                val width = options.outWidth * scale
                val height = options.outHeight * scale
                // submit().get() blocks this worker until Glide has decoded the bitmap, which is
                // allowed because the task does not run on the main thread.
                val bitmap = Glide.with(BaseApplication.getApplication())
                        .asBitmap()
                        .override(width.toInt(), height.toInt())
                        .load(uri)
                        .submit()
                        .get()
                presenter.showBitmap(bitmap)
            } catch (e: Exception) {
                // Any failure, whether opening, decoding or a Glide error, is only printed, and
                // nothing is shown.
                e.printStackTrace()
            } finally {
                // The stream is null when opening failed, so it is closed only if it was opened.
                inputStream?.close()
            }
        }

    }

}
