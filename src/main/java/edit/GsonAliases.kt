package edit

/** Gson under the names this package's importers use. */
typealias EditTools = com.google.gson.JsonArray

/** Records that the edit used the tool with this id (1 mute, 2 trim, 3 magic, 5 sticker, 6 text, 7 music ...). */
fun EditTools.enableFeature(feature: Int) {
    add(feature)
}

/** The tracking parameters of the event. */
fun EditTools.setParams(params: com.google.gson.JsonObject) {
    add(params)
}
