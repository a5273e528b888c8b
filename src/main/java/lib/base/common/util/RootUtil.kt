package lib.base.common.util

import java.io.File

object RootUtil {
    /** True when an su binary is found in the usual places. */
    @JvmStatic
    fun isRooted(): Boolean = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk")
        .any { File(it).exists() }
}
