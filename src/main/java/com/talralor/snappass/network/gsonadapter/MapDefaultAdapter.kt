package com.talralor.snappass.network.gsonadapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** Reads a map; anything that is not a JSON object (null, "", []) gives an empty map. */
class MapDefaultAdapter : JsonDeserializer<Map<String, Any>> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): Map<String, Any> {
        if (json == null || !json.isJsonObject) return HashMap()
        val out = HashMap<String, Any>()
        for ((k, v) in json.asJsonObject.entrySet()) {
            out[k] = DataTypeAdapter.toValue(v) ?: continue
        }
        return out
    }
}
