/*
 * Base fragment that inflates a data-binding layout into mBinding in onCreateView, runs initView
 * once the view exists, and runs initData only on the first onResume. isDataLoaded belongs to the
 * fragment instance and is not reset in onDestroyView. A view rebuilt from the back stack
 * therefore runs initView again but not initData.
 */
package com.talralor.snappass.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

abstract class BaseFragment<T : ViewDataBinding> : Fragment() {

    var isDataLoaded = false
    lateinit var mBinding: T
    private val viewCache = mutableMapOf<Int, View>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        return mBinding.root
    }

    /**
     * 控制数据只加载一次
     */
    override fun onResume() {
        super.onResume()
        if (!isDataLoaded) {
            initData()
            // The flag is set only after initData returns, so if initData throws, the next resume
            // tries again.
            isDataLoaded = true
        }
    }

    open fun clearViews() {
        viewCache.clear()
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
