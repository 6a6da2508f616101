package com.dalveren.shopeetracker.model

import com.dalveren.shopeetracker.eventhandler.EventLogger

/** A v3 tracking event (type 2) given as its JSON text; log() hands it to the event logger. */
class UserActionV3 private constructor(private val data: String) : UserAction(0) {

    override fun getType(): Int = 2

    override fun getActionData(): String = data

    /** Caches the event on the tracker's data thread. */
    fun log() = EventLogger.logAction(this)

    companion object {
        @JvmStatic
        fun create(data: String): UserActionV3 = UserActionV3(data)
    }
}
