package com.dalveren.shopeetracker.data

import android.net.Uri

object URIParams {
    const val PROVIDER_NAME = "ShopeeTrackerContentProvider"

    const val EVENTS = "EVENTS"
    const val DURATION_EVENT = "DURATION_EVENT"
    const val SP_STORE = "SP"
    const val RCMD_EVENT = "RCMD_EVENT"
    const val MEMORY_STORE = "MEMORY_STORE"

    /**
     * Each code must be distinct, as UriMatcher returns it to pick the branch; order doesn't
     * matter.
     */
    const val EVENTS_CODE = 1
    const val DURATION_EVENT_CODE = 2
    const val SP_CODE = 3
    const val RCMD_EVENT_CODE = 5
    const val MEMORY_CODE = 4

    const val SP_KEY_NAME = "KEY"
    const val SP_VALUE_NAME = "VALUE"

    lateinit var mUri: Uri
    lateinit var durationUri: Uri
    lateinit var spUri: Uri
    lateinit var memoryUri: Uri
    lateinit var rcmdUri: Uri

    fun initialize(packageName: String) {
        mUri = Uri.parse("content://$packageName.$PROVIDER_NAME/$EVENTS")
        durationUri = Uri.parse("content://$packageName.$PROVIDER_NAME/$DURATION_EVENT")
        spUri = Uri.parse("content://$packageName.$PROVIDER_NAME/$SP_STORE")
        memoryUri = Uri.parse("content://$packageName.$PROVIDER_NAME/$MEMORY_STORE")
        rcmdUri = Uri.parse("content://$packageName.$PROVIDER_NAME/$RCMD_EVENT")
    }
}
