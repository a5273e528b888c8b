package sdk.mobile.library.account.huawei

import android.app.Activity
import android.content.Intent

/** Stand-in for the Huawei account kit's sign-in: the kit isn't here, so nothing is prepared and no result is read. */
object HuaweiLoginHelper {
    @JvmStatic
    fun prepare() {
    }

    @JvmStatic
    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
