/*
 * Reads the channel string from the application's manifest meta-data, falling back to "official"
 * when the bundle or key is absent or the package lookup fails. Build info only wraps the
 * BuildConfig version code as text.
 */
package shared.sdk.base.channel

import android.content.Context
import android.content.pm.PackageManager
import com.talralor.snappass.BuildConfig

/** The build's channel (manifest meta-data "channel") and build number. */
object ChannelUtil {
    class BuildInfo(private val build: String) {
        fun getBuild(): String = build
    }

    @JvmStatic
    fun getChannel(context: Context): String = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("channel") ?: DEFAULT_CHANNEL
    } catch (e: PackageManager.NameNotFoundException) {
        DEFAULT_CHANNEL
    }

    /**
     * The build string is the version code in decimal, e.g. 120 becomes "120".
     */
    @JvmStatic
    fun getBuildInfo(context: Context): BuildInfo = BuildInfo(BuildConfig.VERSION_CODE.toString())

    private const val DEFAULT_CHANNEL = "official"
}
