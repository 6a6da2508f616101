package app.json3

/** Gson under the names this package's importers use. */
typealias JsonElement = com.google.gson.JsonElement
