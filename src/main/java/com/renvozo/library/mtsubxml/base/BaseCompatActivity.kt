/*
 * Open activity base that only forwards onCreate to AppCompatActivity, leaving room for subclass
 * hooks.
 */
package com.renvozo.library.mtsubxml.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

open class BaseCompatActivity:AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
