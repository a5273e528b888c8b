/*
 * Gives a sub-presenter a nullable link to its main presenter, set by attachMainPresenter and
 * cleared on detachView, so mainPresenter is null before attach and after detach.
 */
package com.renvozo.idcamera.base

import library.shared.mvp.base.contract.MvpBasePresenter
import library.shared.mvp.base.contract.MvpBaseView

abstract class BaseSubPresenter<V : MvpBaseView?, T : IMainPresenterSlice> : MvpBasePresenter<V>() {
    private var mMainPresenter: T? = null

    val mainPresenter: T? get() = mMainPresenter

    fun attachMainPresenter(presenter: T) {
        mMainPresenter = presenter
    }

    override fun detachView() {
        super.detachView()
        mMainPresenter = null
    }
}
