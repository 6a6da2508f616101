/*
 * Maps React Native page paths to native container routes, using a page table built from a JSON
 * config. The config text comes from the bundled native-config.json, or from a preference string
 * while stub debugging is on. Names in its "pages" array are paired by index with
 * RnPages.PluggerRN.list() routes, and the HOME entry is always added if the config lacks it.
 * isRnPage and resolveRoute only read this table, and warmUpCaches evaluates it ahead of first
 * use.
 */
package app.bralevo

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import react.bundle.ReactBundleFileUtils
import app.common.LazyFactory
import json.parseJsonObjectSafely
import prefs.BooleanPreference
import prefs.PrefDelegate

object RnPageRouter {
    private val stubDebugPref = BooleanPreference("global", "enable_stub_debug", false)
    private val exclusivePagesPref = PrefDelegate("global", "exclusivePages", "")
    private val mRNStubDebugEnable: Boolean by stubDebugPref
    private val mRNStubDebugConfig: String by exclusivePagesPref
    private val pageMapLazy = LazyFactory.createLazy { buildPageMap() }
    private val pageMap: HashMap<String, String>
        get() = pageMapLazy.value

    /**
     * A null map yields a new one-entry map; an existing key keeps its current value.
     */
    fun putIfAbsent(
        map: HashMap<String, String>?,
        key: String,
        value: String,
    ): HashMap<String, String> {
        if (map == null) return hashMapOf(key to value)
        if (!map.containsKey(key)) {
            map[key] = value
        }
        return map
    }

    /**
     * The sizes are read only to force evaluation, and the results are discarded.
     */
    fun warmUpCaches() {
        pageMap.size
        RnPages.PluggerRN.list().size
    }

    fun isRnPage(path: String): Boolean {
        return pageMap.containsKey(path)
    }

    fun resolveRoute(path: String): String {
        // Paths missing from the table get the generic react container route.
        if (!isRnPage(path)) return "/react/react_activity"
        return pageMap[path] ?: "/react/react_activity"
    }

    /**
     * With pages ["a", {}, "c"] and two plugger routes, "a" gets the first route and the object is
     * skipped. "c" is at index 2, so it gets the default container.
     */
    private fun buildPageMap(): HashMap<String, String> {
        val exclusive = getExclusivePages()
        val obj = exclusive?.parseJsonObjectSafely()
        val pages = obj?.readJsonArray("pages")
        // Each listed page gets the container route at the same index, or the default container.
        val map = pages?.let { list ->
            hashMapOf<String, String>().also { mutableMap ->
                list.forEachIndexed { index, pageValue ->
                    pageValue.readItemName()?.let { name ->
                        mutableMap[name] = RnPages.PluggerRN.list().getOrElse(index) {
                            "/react/react_activity"
                        }
                    }
                }
            }
        }

        // If the config is missing or unparsable, map is null and the table holds only HOME.
        return putIfAbsent(map, "@shopee-rn/main/HOME", "/driver/home")
    }

    // With stub debugging on, the config comes from preferences instead of the bundle.
    private fun getExclusivePages(): String? {
        return if (mRNStubDebugEnable) mRNStubDebugConfig else ReactBundleFileUtils.readBundleText(
            "main",
            "strings/@shopee-rn/main/i18n/native-config.json",
        )
    }

    /**
     * A missing property gives null, and a non-array value throws, which runCatching also turns
     * into null.
     */
    private fun JsonObject.readJsonArray(propertyName: String): JsonArray? {
        return runCatching {
            getAsJsonArray(propertyName)
        }.getOrNull()
    }

    /**
     * Non-string elements give null and are skipped, but their index is still used up.
     */
    private fun JsonElement.readItemName(): String? {
        return runCatching {
            asString
        }.getOrNull()
    }
}
