// Stand-in for the app's React Native fork's com.facebook.react.util.Constants (not in react-android):
// the asset directories of the feature components (downloaded RN bundles), by component id.
package com.facebook.react.util

import java.io.File
import java.util.concurrent.ConcurrentHashMap

object Constants {
    /** Each feature component's asset directory (holding its drawable-* folders), by component id. */
    @JvmField
    val COMPONENT_ASSET_DIRECTORY_MAP: MutableMap<String, File> = ConcurrentHashMap()

    /** The component whose asset directory holds an image of this file name, or null. */
    @JvmStatic
    fun getFeatureComponentId(fileName: String): String? =
        COMPONENT_ASSET_DIRECTORY_MAP.entries.firstOrNull { (_, dir) ->
            dir.listFiles { f -> f.isDirectory && f.name.startsWith("drawable-") }
                ?.any { File(it, fileName).isFile } == true
        }?.key
}
