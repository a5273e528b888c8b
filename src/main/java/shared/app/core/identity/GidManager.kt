package shared.app.core.identity

import android.content.Context
import framework.id.helper.env.Gid

/** Keeps the analytics gid: stored when the analytics service gives it, restored at start. */
object GidManager {
    private const val FILE = "gid"
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
        if (Gid.getGid() == null) {
            Gid.setGid(context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(FILE, null))
        }
    }

    @JvmStatic
    fun setGid(gid: String?) {
        Gid.setGid(gid)
        context?.getSharedPreferences(FILE, Context.MODE_PRIVATE)?.edit()?.putString(FILE, gid)?.apply()
    }
}
