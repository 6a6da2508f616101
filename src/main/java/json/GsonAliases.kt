package json

/** Gson under the names this package's importers use. */
typealias EditTools = com.google.gson.JsonObject
typealias CommonValue = com.google.gson.JsonElement
typealias JsonField = com.google.gson.annotations.SerializedName
typealias JsonPayload = com.google.gson.JsonObject
typealias JsonKey = com.google.gson.annotations.SerializedName
typealias JsonData = com.google.gson.JsonObject
typealias PushChannelReconnectConfig = com.google.gson.JsonParseException
