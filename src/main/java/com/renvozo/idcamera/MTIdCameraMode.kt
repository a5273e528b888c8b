package com.renvozo.idcamera

/**
 * Camera mode passed to the setCameraMode methods of the wrap, camera and bottom UI presenters.
 */
enum class MTIdCameraMode {
    ORIGINAL,//原图模式
    SYSTEM//系统调用模式
}
