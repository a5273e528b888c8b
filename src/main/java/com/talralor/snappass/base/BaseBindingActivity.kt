/*
 * Base activity that inflates a data-binding layout from getLayoutId() during onCreate, stores it
 * in mBinding and then calls initView(). Subclasses can use mBinding from initView onward, but not
 * before super.onCreate returns. onDestroy unbinds it, and attachBaseContext only logs the
 * language and country of the incoming context.
 */
package com.talralor.snappass.base

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import java.util.Locale

abstract class BaseBindingActivity<T : ViewDataBinding> : BaseActivity() {

    lateinit var mBinding: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, getLayoutId())
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mBinding.unbind()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        val configuration = newBase.resources.configuration
        val locale: Locale = configuration.locale
        Log.e("出海", "页面：language:" + locale.language + "-------country:" + locale.country)
    }


    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initView()

}
