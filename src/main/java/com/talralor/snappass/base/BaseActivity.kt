package com.talralor.snappass.base

import androidx.appcompat.app.AppCompatActivity

/**
 * Root of the app's activities. Subclasses say whether the status bar is see-through and whether
 * they show a toolbar.
 */
abstract class BaseActivity : AppCompatActivity() {

    open fun isStatusBarTranslucent(): Boolean = false

    open fun isToolbarEnabled(): Boolean = false
}
