package sdk.video.cache.core.storage

import com.renvozo.lib.videocache3.cache.FileSlicePiece
import java.io.File

/** The cache directory of one source: its data file and its slice layout. */
data class FileStorage(val dir: File) {
    val dataFile: File get() = File(dir, "data")

    /** Whether the data file that the saved slices describe is still there, at full length. */
    fun checkSlices(pieces: List<FileSlicePiece>, dir: File, contentLength: Long): Boolean {
        val data = File(dir, "data")
        return data.isFile && data.length() >= contentLength && pieces.all { it.end <= contentLength }
    }
}
