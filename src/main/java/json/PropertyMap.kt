package json

/** A map of view properties handed to React Native (UIManagerModule.setViewLocalData). */
typealias PropertyMap = java.util.HashMap<String, Any?>
