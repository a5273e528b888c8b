/*
 * The load states BaseResp can be marked with on the client.
 */
package com.talralor.snappass.base

enum class DataState {
    STATE_LOADING,
    STATE_SUCCESS,
    STATE_EMPTY,
    STATE_ERROR
}
