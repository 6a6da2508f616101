package app.serialization

/** Gson @SerializedName as this package's importers name it. */
typealias JsonFieldName = com.google.gson.annotations.SerializedName
