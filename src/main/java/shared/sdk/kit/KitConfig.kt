package shared.sdk.kit

/** Settings of the web kit: the gid its pages get. */
object KitConfig {
    @Volatile
    var gid: String? = null
        private set

    @JvmStatic
    fun setGid(gid: String?) {
        this.gid = gid
    }
}
