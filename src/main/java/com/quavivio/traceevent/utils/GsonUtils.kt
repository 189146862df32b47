/*
 * Converts objects or JSON text to string-keyed maps with Gson, keeping only short string values.
 */
package com.quavivio.traceevent.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GsonUtils {
    private val gson: Gson by lazy { Gson() }

    fun formatMap(any: Any?): MutableMap<String, Any> {
        // A String argument is parsed as JSON directly. Any other value is serialized first, so an
        // object becomes a map of its fields.
        val tmpMap = parseJsonToMap(if (any is String) any else gson.toJson(any))
        val emptyMap = mutableMapOf<String, Any>()
        // only short string values are kept
        tmpMap.forEach {
            if (it.value != null) {
                if (it.value is String) {
                    // Values of 256 or more characters are dropped, and so are numbers, booleans
                    // and nested objects.
                    if ((it.value as String).length < 256) {
                        emptyMap[it.key] = it.value
                    }
                }
            }
        }
        return emptyMap
    }

    fun parseJsonToMap(json: String?): MutableMap<String, Any> {
        if (json.isNullOrEmpty()) return mutableMapOf()
        val type = object : TypeToken<HashMap<String, Any?>>() {}.type
        // Malformed JSON yields an empty map instead of an exception.
        return gson.runCatching {
            fromJson<MutableMap<String, Any>>(json, type)
        }.getOrNull() ?: mutableMapOf()
    }

    fun toJson(data: Any): String {
        return gson.toJson(data).orEmpty()
    }
}
