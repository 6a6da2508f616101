package json

/** Gson under the names this package's importers use. */
typealias SerializedName = com.google.gson.annotations.SerializedName
typealias JsonObject = com.google.gson.JsonObject
typealias JsonSyntaxException = com.google.gson.JsonSyntaxException
typealias JsonParser = com.google.gson.JsonParser
typealias JsonParams = com.google.gson.JsonObject
