/*
 * Runs a suspend request on Dispatchers.IO and posts the resulting BaseResp to the given
 * StateLiveData, with dataState derived from the result. Code 100000 counts as success; null data
 * or an empty list becomes STATE_EMPTY, and other data becomes STATE_SUCCESS. Any other code
 * becomes STATE_ERROR. Exceptions become STATE_ERROR with error set, except cancellation, which is
 * rethrown. The finally block posts in every case.
 */
package com.talralor.snappass.base

import com.talralor.snappass.support.StateLiveData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class BaseRepository {

    /**
     * 执行请求，根据返回结果设置数据状态后发送到 stateLiveData
     */
    suspend fun <T> executeResp(
        block: suspend () -> BaseResp<T>,
        stateLiveData: StateLiveData<T>
    ) {
        withContext(Dispatchers.IO) {
            var resp = BaseResp<T>()
            try {
                // This loading state is posted only on cancellation: otherwise block() replaces
                // resp, or the catch overwrites it.
                resp.dataState = DataState.STATE_LOADING
                resp = block()
                if (resp.code == 100000) {
                    // Example: code 100000 with data = emptyList() gives STATE_EMPTY, listOf(1)
                    // gives STATE_SUCCESS, and a non-list object gives STATE_SUCCESS.
                    val dataState = when {
                        resp.data == null -> DataState.STATE_EMPTY
                        resp.data is List<*> -> {
                            val list = resp.data as List<*>
                            if (list.size == 0) {
                                DataState.STATE_EMPTY
                            } else {
                                DataState.STATE_SUCCESS
                            }
                        }
                        else -> DataState.STATE_SUCCESS
                    }
                    resp.dataState = dataState
                } else {
                    resp.dataState = DataState.STATE_ERROR
                }
            } catch (e: Exception) {
                // Rethrowing lets coroutine cancellation reach the caller instead of being turned
                // into an error state.
                if (e is CancellationException) throw e
                resp.dataState = DataState.STATE_ERROR
                resp.error = e
            } finally {
                // postValue is used because this runs off the main thread; observers receive the
                // value later on the main thread.
                stateLiveData.postValue(resp)
            }
        }
    }
}
