package screen

import com.google.gson.JsonObject

/** Told the result of a page this screen opened. */
interface ResultListener {
    fun onNavigationResult(resultCode: Int, fromScreen: String?, data: JsonObject?)
}
