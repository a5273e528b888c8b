package com.talralor.snappass.ui.ad

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talralor.snappass.ui.main.MainActivity

/**
 * The splash ad screen between the splash and the home screen. Ads are a plain stand-in here
 * (AdManager shows none), so it goes straight on to the home screen.
 */
class AdActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
