package sdk.common.core.ui.util.ext

import f.i.h.r.d.DimenUtil

/** This many dp in pixels. */
fun Float.dp2px(): Int = DimenUtil.dpToPx(this)
