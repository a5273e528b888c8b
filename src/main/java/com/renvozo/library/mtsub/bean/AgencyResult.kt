package com.renvozo.library.mtsub.bean

/** The raw answer of an agency request: the parsed body, the HTTP code and message. */
data class AgencyResult(val data: Any?, val code: Int, val message: String?)
