package analytics.event

import yc.c_2

class EventBatch {

    /**
     * Read from the key "events" as one string; defaults to null.
     */
    @c_2("events")
    val events: String? = null
}
