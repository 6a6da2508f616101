package yc

/** Gson's @SerializedName under its minified names. */
typealias c_2 = com.google.gson.annotations.SerializedName
typealias SerializedName = com.google.gson.annotations.SerializedName
