package sdk.mobile.library.util.color

import androidx.core.content.ContextCompat
import com.renvozo.library.application.BaseApplication

object ColorUtil {
    /** The colour of the resource [res]. */
    @JvmStatic
    fun getColor(res: Int): Int = ContextCompat.getColor(BaseApplication.getApplication(), res)
}
