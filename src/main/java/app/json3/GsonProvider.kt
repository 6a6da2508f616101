package app.json3

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** Gson instances for monitoring output; prettyPrint() indents the JSON it writes. */
object GsonProvider {

    private val prettyGson: Gson by lazy { GsonBuilder().setPrettyPrinting().create() }

    @JvmStatic
    fun prettyPrint(): Gson = prettyGson
}
