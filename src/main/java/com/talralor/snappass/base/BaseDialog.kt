/*
 * AlertDialog base that guards show, cancel and dismiss against a missing, non-activity or
 * finishing host. show also requires the main thread, then registers the dialog as a lifecycle
 * observer of an AppCompatActivity host. cancel and dismiss unregister it. The ON_DESTROY callback
 * dismisses the dialog and unregisters it, and exceptions from the framework calls are printed
 * rather than thrown.
 */
package com.talralor.snappass.base

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import common.sdk.logging.core.StatsLogger
import java.lang.ref.WeakReference

/**
 * Built on the Activity it shows in, which contextRef also keeps. tag is lateinit and must be set
 * before any error path logs it.
 */
open class BaseDialog protected constructor(context: Context) : AlertDialog(context), LifecycleObserver {
    /**
     * Nullable and settable; once it is null or its referent is gone, show, cancel and dismiss
     * only log and return.
     */
    var contextRef: WeakReference<Context>? = WeakReference(context)
    lateinit var tag: String


    override fun show() {
        val context = contextRef?.get()
        if (context == null) {
            StatsLogger.e(tag, "mContextRef == null is true")
            return
        }
        if (context !is Activity) {
            StatsLogger.e(tag, "mContext is not activity! " + context::class.java.name)
            return
        }
        val activity = context as Activity
        if (activity.isFinishing || activity.isDestroyed) {
            StatsLogger.e(tag, "show is invalid, activity is abnormal")
            return
        }
        // myLooper() is null on a thread without a looper. The dialog is shown only when the
        // current looper is the main one; otherwise the call logs and returns without showing.
        if (Looper.myLooper() == null || Looper.myLooper() != Looper.getMainLooper()) {
            StatsLogger.e(tag, "show is invalid, no in UI thread")
            return
        }
        // Only AppCompatActivity hosts get the observer, so the ON_DESTROY cleanup below runs only
        // for them.
        if (activity is AppCompatActivity) {
            activity.lifecycle.addObserver(this)
        }
        try {
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On a finishing or destroyed host this returns without cancelling or unregistering. For an
     * AppCompatActivity host, the ON_DESTROY callback then closes the dialog.
     */
    override fun cancel() {
        try {
            val context = contextRef?.get()
            if (context == null) {
                StatsLogger.e(tag, "mContextRef == null is true")
                return
            }
            if (context !is Activity) {
                StatsLogger.e(tag, "mContext is not activity! " + context::class.java.name)
                return
            }
            val activity = context as Activity
            if (activity.isFinishing || activity.isDestroyed) {
                StatsLogger.e(tag, "show is invalid, activity is abnormal")
                return
            }
            if (activity is AppCompatActivity) {
                activity.lifecycle.removeObserver(this)
            }
            // The isShowing check means super.cancel runs only on a dialog that is currently
            // visible.
            if (isShowing) {
                super.cancel()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        try {
            val context = contextRef?.get()
            if (context == null) {
                StatsLogger.e(tag, "mContextRef == null is true")
                return
            }
            if (context !is Activity) {
                StatsLogger.e(tag, "mContext is not activity! " + context::class.java.name)
                return
            }
            val activity = context as Activity
            if (activity.isFinishing || activity.isDestroyed) {
                StatsLogger.e(tag, "show is invalid, activity is abnormal")
                return
            }
            if (activity is AppCompatActivity) {
                activity.lifecycle.removeObserver(this)
            }
            if (isShowing) {
                super.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called from the host lifecycle at ON_DESTROY. It calls super.dismiss directly, which skips
     * the guarded dismiss() above, because that method's finishing or destroyed check could stop
     * it at this point.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        try {
            if (isShowing) {
                super.dismiss()
            }
            val context = contextRef?.get()
            if (context == null) {
                StatsLogger.e(tag, "mContextRef == null is true")
                return
            }
            if (context is AppCompatActivity) {
                context.lifecycle.removeObserver(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
