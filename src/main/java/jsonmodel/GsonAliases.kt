package jsonmodel

/** Gson under the names this package's importers use. */
typealias EditTools = com.google.gson.JsonArray
typealias CommonValue = com.google.gson.JsonElement
typealias JsonParams = com.google.gson.JsonObject
