package jsonmapping

/** Gson under the names this package's importers use. */
typealias JsonKey = com.google.gson.annotations.SerializedName
