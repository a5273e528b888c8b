/*
 * Links a sub presenter and its main presenter to each other in one call.
 */
package lib.core.camera.util

import com.renvozo.idcamera.base.BaseMainPresenter
import com.renvozo.idcamera.base.BaseSubPresenter
import com.renvozo.idcamera.base.IMainPresenterSlice
import library.shared.mvp.base.contract.MvpBasePresenter

/** Joins a sub presenter to its main presenter, both ways. */
object PresenterBinder {
    @Suppress("UNCHECKED_CAST")
    fun bind(main: BaseMainPresenter<*>, sub: MvpBasePresenter<*>) {
        // Any presenter that is not a BaseSubPresenter is left unbound, with no error.
        if (sub !is BaseSubPresenter<*, *>) return
        main.attachSubPresenter(sub)
        (sub as BaseSubPresenter<*, IMainPresenterSlice>).attachMainPresenter(main)
    }
}
