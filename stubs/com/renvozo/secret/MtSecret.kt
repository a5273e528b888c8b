/*
 * Stand-in for the native secret library (libMtSecret): its encoder is native code that isn't
 * here, so the text is handed back as given.
 */
package com.renvozo.secret

object MtSecret {
    @JvmStatic
    fun ToolMtEncode(text: String, flag: Boolean): String = text
}
