package com.renvozo.idcamera.bean

import android.graphics.Bitmap
import com.renvozo.webview.utils.UnProguard
import java.lang.ref.SoftReference

/**
 * 原图导入  相册和系统数据保存对象
 */
data class DataResultBean(var data: String?,var bitmap: SoftReference<Bitmap?>?, var from: Int) : UnProguard {
}
