package app.media.lib.cache.config

import app.cache.core.FileNameGenerator
import app.cache.core.Md5FileNameGenerator
import com.renvozo.lib.videocache3.cache.info.IVideoInfoCache
import com.renvozo.lib.videocache3.dispatch.DispatchControllerV2
import java.io.File

/** Settings of the cache proxy: where the cache lives, how files are named, where info is kept (the cache database unless set otherwise). */
class ServerBuilder(val cacheRoot: File) {
    var fileNameGenerator: FileNameGenerator = Md5FileNameGenerator()
    var infoCacheMode: IVideoInfoCache.Mode = IVideoInfoCache.Mode.DB

    /** CDN host choice and error counts, shared by every flow of this server. */
    val dispatchController: DispatchControllerV2 by lazy { DispatchControllerV2(fileNameGenerator) }
}
