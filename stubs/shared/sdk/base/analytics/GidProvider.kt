/* Stand-in for the analytics SDK's gid accessor. */
package shared.sdk.base.analytics

object GidProvider {
    @JvmStatic
    fun getGid(): String = Analytics.getGid()
}
