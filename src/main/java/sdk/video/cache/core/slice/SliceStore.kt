package sdk.video.cache.core.slice

import com.renvozo.lib.videocache3.cache.FileSlicePiece
import java.util.concurrent.ConcurrentHashMap

/** The latest slice layout of each open cache file, by slice file path. */
object SliceStore {
    private val layouts = ConcurrentHashMap<String, List<Pair<Long, Long>>>()

    fun isEnabled(): Boolean = true

    fun update(path: String, pieces: List<FileSlicePiece>) {
        layouts[path] = pieces.map { it.start to it.end }
    }

    fun get(path: String): List<Pair<Long, Long>>? = layouts[path]
}
