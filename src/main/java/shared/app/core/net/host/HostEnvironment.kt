package shared.app.core.net.host

/** The server environment: 0 production, 1 test, 2 pre-release. */
object HostEnvironment {
    @Volatile
    private var env = 0

    @JvmStatic
    fun getEnv(): Int = env

    @JvmStatic
    fun setEnv(env: Int) {
        this.env = env
    }
}
