/*
 * A DataStore serializer that stores UserPreferences as UTF-8 JSON of its builder using Gson.
 * readFrom rebuilds the message from that JSON, and writeTo writes the same shape.
 */
package com.talralor.snappass.data

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import app.local.proto.prefs.UserPreferences
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.InputStream
import java.io.OutputStream

/** Reads and writes the user preferences file (JSON of the builder's fields). */
object UserPreferencesSerializer : Serializer<UserPreferences> {
    private val gson = Gson()

    override val defaultValue: UserPreferences = UserPreferences.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): UserPreferences {
        val text = input.readBytes().toString(Charsets.UTF_8)
        // An empty file gives the default instance instead of an error.
        if (text.isEmpty()) return defaultValue
        try {
            return gson.fromJson(text, UserPreferences.Builder::class.java).build()
        } catch (e: JsonParseException) {
            // Malformed JSON becomes a CorruptionException, which DataStore hands to its
            // corruption handler if one is set.
            throw CorruptionException("Cannot read user preferences.", e)
        }
    }

    override suspend fun writeTo(t: UserPreferences, output: OutputStream) {
        // Serializes the builder rather than the message, so the JSON has the shape readFrom
        // parses into a builder.
        output.write(gson.toJson(t.toBuilder()).toByteArray(Charsets.UTF_8))
    }
}
