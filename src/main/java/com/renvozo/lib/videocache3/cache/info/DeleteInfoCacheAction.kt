/*
 * Deletes the stored info file for one cache entry when invoked, returning whatever
 * FileUtils.delete reports for that file.
 */
package com.renvozo.lib.videocache3.cache.info

import lib.video.cache.core.util.FileUtils
import java.io.File

class DeleteInfoCacheAction(
    private val cache: DiskVideoInfoCache,
    private val realFileName: String
) : () -> Boolean {

    override fun invoke(): Boolean {
        val file: File = cache.getCacheFile(realFileName)
        return FileUtils.delete(file)
    }
}
