package common

/** Gson under the names this package's importers use. */
typealias CommonValue = com.google.gson.JsonElement
