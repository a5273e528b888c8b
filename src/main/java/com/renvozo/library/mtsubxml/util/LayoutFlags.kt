package com.renvozo.library.mtsubxml.util

/** Layout switches of the product cards: tighter line spacing for the unit and name texts. */
object LayoutFlags {
    @JvmStatic
    var lineSpacingEnabled: Boolean = false

    @JvmStatic
    fun isLineSpacingEnabled(): Boolean = lineSpacingEnabled
}
