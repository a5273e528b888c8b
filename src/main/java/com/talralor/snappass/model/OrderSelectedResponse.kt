/*
 * Holds one page of selected-order entries with a page number and count.
 */
package com.talralor.snappass.model

data class OrderSelectedResponse(
    val count: Int,
    val page: Int,
    val list: List<OrderSelectedInfo>,
)
