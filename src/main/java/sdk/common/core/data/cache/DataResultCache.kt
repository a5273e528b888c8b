package sdk.common.core.data.cache

import com.renvozo.idcamera.bean.DataResultBean

/**
 * The camera's last result. The camera dispatches it; the caller that opened the camera (a page
 * or the home screen) reads it when the camera returns, and clears it.
 */
object DataResultCache {
    @Volatile
    private var result: DataResultBean? = null

    fun dispatch(bean: DataResultBean) {
        result = bean
    }

    fun get(): DataResultBean? = result

    fun clear() {
        result = null
    }
}
