/*
 * Two InputFilters that cap how many characters a field holds. Each works out the room left after
 * the edit's replaced range, then returns null to accept the typed text unchanged or returns a
 * shortened replacement.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.widget.Toast
import com.renvozo.library.account.R

/** Keeps a field to [max] characters; with [toast], says so when more are typed. */
class InputLengthFilter(private val context: Context, private val max: Int, private val toast: Boolean) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Room left: with max 10, a dest of 8 chars and nothing replaced, keep is 2, so typing 5
        // keeps only the first 2.
        val keep = max - (dest.length - (dend - dstart))
        if (keep >= end - start) return null
        if (toast) Toast.makeText(context, context.getString(R.string.accountsdk_input_too_long, max), Toast.LENGTH_SHORT).show()
        return if (keep <= 0) "" else source.subSequence(start, start + keep)
    }
}

/** A password field's filter: no spaces, at most [max] characters. */
class PasswordInputFilter(private val context: Context, private val max: Int = 16, private val toast: Boolean = false) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Drops every whitespace character, not only spaces, before the length cut.
        val filtered = source.subSequence(start, end).filter { !it.isWhitespace() }
        val keep = max - (dest.length - (dend - dstart))
        // Clamped at zero because take rejects a negative count.
        val out = if (filtered.length > keep) filtered.take(maxOf(keep, 0)) else filtered
        return if (out.length == end - start) null else out
    }
}
