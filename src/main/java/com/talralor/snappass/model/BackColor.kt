package com.talralor.snappass.model

/**
 * A named color set identified by id and type.
 */
data class BackColor(
    val colors: List<String>,
    val id: Int,
    val name: String,
    val type: Int
)
