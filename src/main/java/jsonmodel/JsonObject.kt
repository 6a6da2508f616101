package jsonmodel

/** Gson under the names this package's importers use. */
typealias JsonObject = com.google.gson.JsonObject
