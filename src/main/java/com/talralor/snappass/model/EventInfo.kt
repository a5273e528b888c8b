package com.talralor.snappass.model

import androidx.annotation.IntRange

/**
 * 页面切换事件
 */
data class EventInfo(
    @IntRange(from = 0, to = 2)
    var switchPage: Int
)
