/*
 * Inflates a data-binding layout chosen by the subclass and keeps the binding; when getLayoutId
 * returns 0, onCreateView returns null and no view or binding is made.
 */
package com.renvozo.library.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseBindingAccountFragment<T : ViewDataBinding> : AccountSdkBaseFragment() {
    /**
     * 获取 layout id
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * Set only in onCreateView, so reading it or binding earlier, or after a 0 layout id, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataBinding: T

    val binding: T get() = dataBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = getLayoutId()
        if (layoutId == 0) return null
        dataBinding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        return dataBinding.root
    }
}
