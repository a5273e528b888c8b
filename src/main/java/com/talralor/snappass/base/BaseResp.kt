package com.talralor.snappass.base

/**
 * One answer of the app's server: code 100000 is success, data is the payload. dataState and
 * error are set on the client by BaseRepository.
 */
class BaseResp<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
    @Transient
    var dataState: DataState? = null
    @Transient
    var error: Throwable? = null
}
