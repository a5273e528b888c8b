/*
 * Looks up sibling sub-presenters registered on a main presenter by class and returns them under
 * their contract types. The nullable casts let a null lookup pass through as null.
 */
package app.camera.presenter

import com.renvozo.idcamera.base.BaseMainPresenter
import com.renvozo.idcamera.base.ICameraContact
import com.renvozo.idcamera.base.ICameraTopUiContact
import com.renvozo.idcamera.base.IImageProcessContact

object CameraPresenters {

    /**
     * Keyed by the concrete CameraPresenter class; an object of another type under that key would
     * throw ClassCastException.
     */
    fun getCameraPresenter(presenter: BaseMainPresenter<*>): ICameraContact.AbsCameraPresenter? {
        return presenter.getSubPresenter(CameraPresenter::class.java) as ICameraContact.AbsCameraPresenter?
    }

    fun getCameraTopUiPresenter(presenter: BaseMainPresenter<*>): ICameraTopUiContact.AbsCameraTopUiPresenter? {
        return presenter.getSubPresenter(CameraTopUiPresenter::class.java) as ICameraTopUiContact.AbsCameraTopUiPresenter?
    }

    /**
     * Unlike the other two lookups, this one uses the abstract contract class as its key.
     */
    fun getImageProcessPresenter(presenter: BaseMainPresenter<*>): IImageProcessContact.AbsImageProcessPresenter<*>? {
        return presenter.getSubPresenter(IImageProcessContact.AbsImageProcessPresenter::class.java) as IImageProcessContact.AbsImageProcessPresenter<*>?
    }
}
