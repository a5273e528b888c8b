/*
 * Gson adapter that parses one JSON value into a tree and converts it recursively with toValue
 * into plain Kotlin maps, lists, Booleans, Longs, Doubles and Strings. MapDefaultAdapter uses the
 * same toValue, so both adapters produce the same value types.
 */
package com.talralor.snappass.network.gsonadapter

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.internal.Streams
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Reads a JSON object into a HashMap<String, Any>, keeping whole numbers as Long (not Double) and
 * nested objects and arrays as maps and lists.
 */
class DataTypeAdapter : TypeAdapter<HashMap<String, Any>>() {
    override fun write(out: JsonWriter, value: HashMap<String, Any>?) {
        // Writing goes through a new default Gson instance, so other adapters registered alongside
        // this one are not used for the nested values.
        Streams.write(com.google.gson.Gson().toJsonTree(value), out)
    }

    @Suppress("UNCHECKED_CAST")
    override fun read(reader: JsonReader): HashMap<String, Any> {
        val e = JsonParser.parseReader(reader)
        // A top level that is not an object, such as an array, a primitive or null, yields an
        // empty map rather than failing.
        return (toValue(e) as? HashMap<String, Any>) ?: HashMap()
    }

    companion object {
        fun toValue(e: JsonElement): Any? = when {
            e.isJsonNull -> null
            // Keys whose value is JSON null are left out of the map, not stored as null.
            e.isJsonObject -> HashMap<String, Any>().also { m ->
                e.asJsonObject.entrySet().forEach { (k, v) -> toValue(v)?.let { m[k] = it } }
            }
            // Null array elements are dropped, so [1,null,2] becomes a two-element list [1, 2].
            e.isJsonArray -> e.asJsonArray.mapNotNull { toValue(it) }
            e.asJsonPrimitive.isBoolean -> e.asBoolean
            e.asJsonPrimitive.isNumber -> {
                // The number's own JSON text decides the type: "3" becomes Long 3, while "3.0" and
                // "1e3" become Doubles 3.0 and 1000.0.
                val n = e.asNumber.toString()
                if (n.contains('.') || n.contains('e') || n.contains('E')) e.asDouble else e.asLong
            }
            else -> e.asString
        }
    }
}
