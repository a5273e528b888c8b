/*
 * Contract for the image-process step. The view refreshes the result bitmap, clears its image
 * cache and shows a face dialog, while the presenter holds the input bitmap and handles confirm
 * and back. IImageProcessSlice is the narrow face of the main presenter that it sees.
 */
package com.renvozo.idcamera.base

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import library.shared.media.module.camera.hub.CameraHub
import library.shared.media.module.image.process.model.PictureInfo
import library.shared.mvp.base.contract.MvpBaseView

interface IImageProcessContact {
    interface IImageProcessView : MvpBaseView {

        fun refreshResultIv(bitmap: Bitmap)

        fun clearImageViewCache()

        fun showFaceDialog(faceCount: Int)
    }

    /**
     * The view type is left generic here, unlike the other sub-presenter contracts, which fix
     * their view interface.
     */
    abstract class AbsImageProcessPresenter <T: MvpBaseView?> : BaseSubPresenter<T, IImageProcessSlice>() {
        abstract fun onHiddenChanged(hidden: Boolean)

        abstract fun getTakePicMode(): Boolean

        abstract fun showGalleryImage(uri: Uri?)

        abstract fun getInputBitmap(): Bitmap?

        abstract fun setInputBitmap(inputBitmap: Bitmap, info: PictureInfo?)

        abstract fun initImageHub(savedInstanceState: Bundle?, fragment: Fragment)

        abstract fun dump()

        abstract fun clickConfirm(context: Context?,isTakePic: Boolean)

        abstract fun clickBack()
    }

    interface IImageProcessSlice:IMainPresenterSlice{
        fun showImageProcessFragment()

        fun backImageProcessView()

        fun uploadResult()

        fun dump()

        /**
         * Nullable, so callers must handle a missing CameraHub.
         */
        val cameraHub: CameraHub?

        val takePicMode: Boolean
    }
}
