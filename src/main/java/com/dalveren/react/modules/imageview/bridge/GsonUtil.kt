/*
 * Holds one shared Gson instance that the image module uses to parse request JSON and write
 * response JSON.
 */
package com.dalveren.react.modules.imageview.bridge

import com.google.gson.Gson

object GsonUtil {
    val GSON: Gson = Gson()
}
