package com.talralor.snappass.model

/**
 * 图像检测响应数据
 */
data class PhotoCheckData(
    val check_result: String,
    val clipped: String,
    val clipped_mask: String,
    val clipped_mask_url: String,
    val fail_item: Any,
    val non_mask: String,
    val photo_uri: String,
    val thumb: String
)
