package app.json

/** Gson under the names this package's importers use. */
typealias SerializedName = com.google.gson.annotations.SerializedName
typealias JsonObject = com.google.gson.JsonObject
typealias TypeToken<T> = com.google.gson.reflect.TypeToken<T>

/** Gson @SerializedName as this package's importers name it. */
typealias JsonName = com.google.gson.annotations.SerializedName
typealias JsonMap = com.google.gson.JsonObject
