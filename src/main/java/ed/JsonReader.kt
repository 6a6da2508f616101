package ed

import com.google.gson.stream.JsonReader

/** Gson's JsonReader under its minified name, with the minified member names handing on to it. */
typealias a_2 = JsonReader

fun JsonReader.a() = beginArray()
fun JsonReader.b() = beginObject()
fun JsonReader.g() = endArray()
fun JsonReader.h() = endObject()
fun JsonReader.j(): Boolean = hasNext()
fun JsonReader.o(): Boolean = nextBoolean()
fun JsonReader.p(): Double = nextDouble()
fun JsonReader.r(): Int = nextInt()
fun JsonReader.t(): Long = nextLong()
fun JsonReader.v(): String = nextName()
fun JsonReader.A(): String = nextString()
fun JsonReader.P() = skipValue()
