/*
 * Holds two Gson instances obtained through LazyFactory: a plain one reached under several names,
 * and a lenient one whose adapters for primitive numbers, Boolean and String turn JSON null or
 * unparseable values into 0, false or an empty string. Each SafeParseAdapter pairs a write lambda
 * and a read lambda with that fallback value.
 */
package com.dalveren.android.base.common.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import app.common.LazyFactory
import app.log.LoggerFacade
import com.google.gson.stream.JsonWriter

object Gsons {
    /**
     * Every accessor here reads DEFAULT.value, and the JvmName tags keep these property getters
     * from clashing on the JVM with the getDefault and getGson functions below.
     */
    @get:JvmName("defaultValue")
    val default: Gson
        get() = DEFAULT.value

    /** The default Gson under the other names callers use. */
    @get:JvmName("gsonValue")
    val gson: Gson
        get() = DEFAULT.value

    @JvmStatic
    fun getDefault(): Gson = DEFAULT.value

    @JvmStatic
    fun gson(): Gson = DEFAULT.value

    @JvmStatic
    fun getGson(): Gson = DEFAULT.value

    @JvmStatic
    fun defaultGson(): Gson = DEFAULT.value

    @JvmStatic
    fun instance(): Gson = DEFAULT.value

    @JvmField
    val DEFAULT = LazyFactory.create {
        // No adapters are registered, so a wrong-typed value makes this instance throw instead of
        // falling back.
        GsonBuilder().create()
    }

    @JvmField
    val CUSTOM = LazyFactory.create {
        // Adapters cover only the primitive classes and String, so a boxed field such as Int? gets
        // the stock adapter. Numbers are read with nextString, so both 12 and "12" give 12, while
        // "abc" makes toInt throw and yields 0.
        GsonBuilder()
            .registerTypeAdapter(
                Int::class.javaPrimitiveType!!,
                SafeParseAdapter<Int>({ value(it) }, { nextString().toInt() }, 0)
            )
            .registerTypeAdapter(
                Long::class.javaPrimitiveType!!,
                SafeParseAdapter<Long>({ value(it) }, { nextString().toLong() }, 0L)
            )
            .registerTypeAdapter(
                Boolean::class.javaPrimitiveType!!,
                SafeParseAdapter<Boolean>({ value(it) }, { nextBoolean() }, false)
            )
            .registerTypeAdapter(
                Double::class.javaPrimitiveType!!,
                SafeParseAdapter<Double>({ value(it) }, { nextString().toDouble() }, 0.0)
            )
            .registerTypeAdapter(
                Float::class.javaPrimitiveType!!,
                SafeParseAdapter<Float>({ value(it) }, { nextString().toFloat() }, 0f)
            )
            .registerTypeAdapter(
                String::class.java,
                SafeParseAdapter<String>({ value(it) }, { nextString() }, "")
            )
            .create()
    }

    /**
     * Falls back to the default value when the JSON value is null or cannot be parsed.
     */
    class SafeParseAdapter<T>(
        private val writeVal: JsonWriter.(T) -> Unit,
        private val readVal: JsonReader.() -> T,
        private val defVal: T
    ) : TypeAdapter<T>() {

        override fun read(reader: JsonReader): T {
            return if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                this.defVal
            } else {
                // Any exception from readVal, including NumberFormatException, is caught here.
                runCatching {
                    reader.readVal()
                }
                    .getOrElse {
                        // A value of the wrong kind, such as an object for an Int, makes the reader
                        // throw IllegalStateException without consuming it, so it is skipped here.
                        if (it is IllegalStateException) {
                            reader.skipValue()
                        }
                        LoggerFacade.warn(
                            "Gsons"
                        ) {
                            "[read] $defVal cause handle error: ${it.message}"
                        }
                        // The fallback is returned without rethrowing, so parsing of the enclosing
                        // object continues.
                        defVal
                    }
            }
        }

        override fun write(out: JsonWriter, value: T?) {
            // A null value is written as the fallback, so a null String comes out as "".
            out.writeVal(value ?: defVal)
        }
    }
}
