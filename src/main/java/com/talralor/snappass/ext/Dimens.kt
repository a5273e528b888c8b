package com.talralor.snappass.ext

import android.content.res.Resources

/** dp to px with the system density. */
fun dp2px(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
