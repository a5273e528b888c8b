/*
 * Pairs a FileStorage with its own FileSliceCachePool, which is created on first access.
 */
package com.renvozo.lib.videocache3.cache

import sdk.video.cache.core.storage.FileStorage

data class FileStoragePool(val fileStorage: FileStorage) {

    val sliceCachePool: FileSliceCachePool by lazy { FileSliceCachePool() }
}
