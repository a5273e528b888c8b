/*
 * Plain value holder carrying a single title string.
 */
package com.talralor.snappass.model

data class Member88EquityInfo(
    val title: String,
)
