package com.talralor.snappass.model

/**
 * 照片规格信息
 */
data class PhotoInfoData(
    val advanced_back_colors: List<Any>,
    val another_name: String,
    val back_colors: List<BackColor>,
    val height: Int,
    val id: Int,
    val name: String,
    val photo_type: Int,
    val print: Int,
    val remark: String,
    val sd_height: Int,
    val sd_size_dpi: Int,
    val sd_size_max: Int,
    val sd_size_min: Int,
    val sd_width: Int,
    val specs: String,
    val tag: List<Any>,
    val width: Int
)
