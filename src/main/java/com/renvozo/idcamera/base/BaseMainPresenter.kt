/*
 * Keeps sub-presenters keyed by class canonical name, finds them by name or else by type, and
 * forgets all of them when the view detaches. Attaching here does not call attachMainPresenter on
 * the sub-presenter.
 */
package com.renvozo.idcamera.base

import library.shared.mvp.base.contract.MvpBasePresenter
import library.shared.mvp.base.contract.MvpBaseView

abstract class BaseMainPresenter<V : MvpBaseView?>() : MvpBasePresenter<V>(), IMainPresenterSlice {
    private val mSubPresenterMap = HashMap<String, Any>()

    fun attachSubPresenter(presenter: BaseSubPresenter<*, *>) {
        mSubPresenterMap[presenter.javaClass.canonicalName as String] = presenter
    }

    override fun detachView() {
        super.detachView()
        mSubPresenterMap.clear()
    }

    fun <T> getSubPresenter(clazz: Class<*>): T? {
        var presenter = mSubPresenterMap[clazz.canonicalName as String]
        //如果以名字查找不到，就按类型是否兼容查找
        if (presenter == null) {
            // There is no break, so when several entries are assignable, the last one the HashMap
            // iterator yields is returned.
            val it = mSubPresenterMap.entries.iterator()
            while (it.hasNext()) {
                val entry = it.next()
                if (clazz.isAssignableFrom(entry.value.javaClass)) {
                    presenter = entry.value
                }
            }
        }
        return presenter as T?
    }
}
