package edit

/** Gson under the names this package's importers use. */
typealias EditTools = com.google.gson.JsonArray
