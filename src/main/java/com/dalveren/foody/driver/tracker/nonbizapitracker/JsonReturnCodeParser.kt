/*
 * Pulls one integer return code out of a JSON response body, looking for it under any of several
 * candidate key names. parseReturnCode hands the string to a Gson instance that is built lazily
 * once per parser and uses a custom adapter for ResponseBody. The adapter reads only top-level
 * fields and skips every other value without mapping it. A parse failure is logged and gives null,
 * and so does a body with no matching key.
 */
package com.dalveren.foody.driver.tracker.nonbizapitracker

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.apm.base.log.ApmLog

open class JsonReturnCodeParser(
    private val codeKey: List<String>,
) {

    companion object

    private val gsonLazy = fastLazy {
        GsonBuilder().apply {
            registerTypeAdapter(ResponseBody::class.java, ReturnCodeAdapter(codeKey))
        }.create()
    }

    fun parseReturnCode(respBody: String): Int? {
        val gson = getGson()
        val responseBody: ResponseBody? = try {
            gson.fromJson(respBody, ResponseBody::class.java)
        } catch (ex: Throwable) {
            ApmLog.i("DefaultReturnCodeParser", "[parse] fail: ${ex.message}")
            null
        }
        return responseBody?.code
    }

    private fun getGson(): Gson = gsonLazy.value

    private class ReturnCodeAdapter(private val codeKey: List<String>) : TypeAdapter<ResponseBody>() {

        override fun read(reader: JsonReader): ResponseBody {
            var code: Int? = null
            reader.beginObject()
            while (reader.hasNext()) {
                val key = reader.nextName()
                // Keys match ignoring case and only the first match is read. For example, with
                // keys [code, ret], {"Ret":5,"code":1} yields 5, and a non-integer value makes
                // nextInt throw, which parseReturnCode turns into null.
                if (code == null && codeKey.any { it.equals(key, true) }) {
                    code = reader.nextInt()
                } else {
                    reader.skipValue()
                }
            }
            reader.endObject()
            return ResponseBody(code = code)
        }

        override fun write(out: JsonWriter, value: ResponseBody?) {
            // The adapter is only used for reading.
        }

    }

    data class ResponseBody(
        val code: Int? = null
    )

}
