package sdk.mobile.library.account.huawei

/** Stand-in for the Huawei account kit's presence check: the kit is not on this device. */
object HuaweiSupport {
    @JvmStatic
    fun isAvailable(): Boolean = false
}
