/*
 * Gson adapter that turns loosely typed JSON flags into a non-null Boolean, and writes a null
 * value out as false.
 */
package com.talralor.snappass.network.gsonadapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/** Reads a Boolean sent as true/false, 1/0, "true"/"1" or null (false). */
class BooleanDefaultAdapter : TypeAdapter<Boolean>() {
    override fun write(out: JsonWriter, value: Boolean?) {
        out.value(value ?: false)
    }

    override fun read(reader: JsonReader): Boolean {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull(); false
            }
            // Any nonzero number counts as true, so 2 or 0.5 both read as true and only 0 gives
            // false.
            JsonToken.NUMBER -> reader.nextDouble() != 0.0
            // The match is exact apart from letter case, so "TRUE" is true while "yes", "0" or "
            // true" give false.
            JsonToken.STRING -> reader.nextString().let { it == "1" || it.equals("true", true) }
            else -> reader.nextBoolean()
        }
    }
}
