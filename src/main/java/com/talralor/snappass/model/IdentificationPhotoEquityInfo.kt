/*
 * Plain value holder pairing a title with a description text.
 */
package com.talralor.snappass.model

data class IdentificationPhotoEquityInfo(
    val title: String,
    val desc: String,
)
