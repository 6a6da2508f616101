package jsonstream

/** Gson under the names this package's importers use. */
typealias JsonReader = com.google.gson.stream.JsonReader
typealias JsonWriter = com.google.gson.stream.JsonWriter
