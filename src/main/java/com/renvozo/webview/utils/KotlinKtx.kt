/*
 * Runs a Runnable on the IO dispatcher in GlobalScope and returns at once, without waiting for it
 * and without tying it to any lifecycle.
 */
@file:JvmName("KotlinKtx")

package com.renvozo.webview.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 在全局协程中执行 runnable
 */
fun executeRunnable(runnable: Runnable) {
    GlobalScope.launch(Dispatchers.IO) {
        runnable.run()
    }
}
