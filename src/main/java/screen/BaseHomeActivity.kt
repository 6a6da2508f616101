package screen

import app.parcel2.TaggedValue
import com.google.gson.JsonObject
import routing.NavigationPath

/** A screen that other pages navigate from: it names itself and opens the paths it is asked to. */
interface BaseHomeActivity {
    fun getScreenName(): String

    fun navigateTo(path: NavigationPath?, data: JsonObject?, option: TaggedValue?)
}
