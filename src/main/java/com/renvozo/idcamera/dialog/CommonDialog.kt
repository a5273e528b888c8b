/*
 * Wraps DialogFragment so that dismissing and showing print exceptions instead of throwing them,
 * and adds two optional callbacks. The dismiss and view-created listeners sit in fields and run
 * from the matching lifecycle methods after super. Subclasses that call super therefore still
 * trigger them. Both show overloads end in one guarded transaction.
 */
package com.renvozo.idcamera.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * 对 DialogFragment 的简单封装
 */
open class CommonDialog : DialogFragment() {

    /**
     * dialog 消失时的回调
     */
    private var dismissListener: OnDismissListener? = null

    /**
     * view 创建完成时的回调
     */
    private var viewCreatedListener: OnViewCreatedListener? = null

    /**
     * 修复 Fragment dismiss 可能引起的崩溃问题
     */
    override fun dismiss() {
        // Any exception from the base dismiss is printed and dropped, so the caller never sees it.
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Notifies the dialog that it is being dismissed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after super, so the listener sees a dialog whose own dismiss handling is done; with
        // no listener set nothing else happens.
        dismissListener?.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreatedListener?.onViewCreated2(view)
    }

    fun setOnDismissListener(onDismissListener: OnDismissListener) {
        dismissListener = onDismissListener
    }

    fun setOnViewCreatedListener(onViewCreatedListener: OnViewCreatedListener) {
        viewCreatedListener = onViewCreatedListener
    }

    @SuppressLint("CommitTransaction")
    override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        // Sends the manager overload through the transaction overload, so both share one state
        // guard and commit path.
        show(transaction, tag)
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        var result = -1
        // Commits only when the fragment is in none of these states; otherwise, or if the commit
        // throws, the result stays -1. The remove and add are one transaction committed with
        // commitAllowingStateLoss, which does not fail once the host has saved its state.
        if (!isResumed && !isAdded && !isVisible && !isRemoving && !isDetached) {
            try {
                result = transaction.remove(this).add(this, tag).commitAllowingStateLoss()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * dialog 消失监听
     */
    interface OnDismissListener {
        fun onDismiss(dialog: DialogInterface)
    }

    /**
     * view 创建完成时的回调
     */
    interface OnViewCreatedListener {
        fun onViewCreated2(view: View)
    }
}
