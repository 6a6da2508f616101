package jsondata

/** Gson under the names this package's importers use. */
typealias JsonData = com.google.gson.JsonObject
