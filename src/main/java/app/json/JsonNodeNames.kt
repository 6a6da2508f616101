package app.json

/** Gson's tree types under the names the voice-over tracking code uses. */
typealias JsonArrayNode = com.google.gson.JsonArray
typealias JsonObjectNode = com.google.gson.JsonObject
