/*
 * Paged wrapper holding a count, a page number and that page's SelectedInfo items.
 */
package com.talralor.snappass.model

data class SelectedResponse(
    val count: Int,
    val page: Int,
    val list: List<SelectedInfo>
)
