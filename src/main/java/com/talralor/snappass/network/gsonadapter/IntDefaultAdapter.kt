package com.talralor.snappass.network.gsonadapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/** Reads an Int that the server may send as null, "" or a numeric string; those give 0. */
class IntDefaultAdapter : TypeAdapter<Int>() {
    override fun write(out: JsonWriter, value: Int?) {
        out.value(value ?: 0)
    }

    override fun read(reader: JsonReader): Int {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull(); 0
            }
            JsonToken.STRING -> reader.nextString().toDoubleOrNull()?.toInt() ?: 0
            JsonToken.BOOLEAN -> if (reader.nextBoolean()) 1 else 0
            else -> reader.nextDouble().toInt()
        }
    }
}
