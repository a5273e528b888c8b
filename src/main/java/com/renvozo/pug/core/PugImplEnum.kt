package com.renvozo.pug.core

import android.content.Context

/** The logging SDK's one instance: the app context and the config it was set up with. */
enum class PugImplEnum {
    INSTANCE;

    @Volatile
    var appContext: Context? = null

    @Volatile
    var pugConfig: PugConfig? = null
}
