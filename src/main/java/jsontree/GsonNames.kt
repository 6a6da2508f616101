package jsontree

/** Gson under the names this package's importers use. */
typealias JsonObject = com.google.gson.JsonObject
typealias JsonArray = com.google.gson.JsonArray
