package annotations

/** Gson under the names this package's importers use. */
typealias SerializedName = com.google.gson.annotations.SerializedName
