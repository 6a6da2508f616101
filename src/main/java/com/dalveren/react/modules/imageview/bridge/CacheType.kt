/*
 * Integer cache-location codes, numbered the same way as the cacheType values the module writes.
 */
package com.dalveren.react.modules.imageview.bridge

object CacheType {
    const val NONE = 0
    const val MEMORY = 1
    const val DISK = 2
}
