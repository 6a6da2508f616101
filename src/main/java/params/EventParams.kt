package params

/**
 * Tracking event parameters: Gson's JsonObject under its minified name (filled with app.json's
 * put).
 */
typealias EventParams = com.google.gson.JsonObject
