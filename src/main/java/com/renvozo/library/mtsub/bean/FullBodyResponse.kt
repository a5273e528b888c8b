package com.renvozo.library.mtsub.bean

/** A result class that takes the whole response body instead of its data field. */
interface FullBodyResponse
