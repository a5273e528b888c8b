package framework.id.helper.env

/** The device's analytics id (gid) once the analytics service has given one; null before. */
object Gid {
    @Volatile
    private var gid: String? = null

    @JvmStatic
    fun getGid(): String? = gid

    @JvmStatic
    fun setGid(value: String?) {
        gid = value
    }
}
