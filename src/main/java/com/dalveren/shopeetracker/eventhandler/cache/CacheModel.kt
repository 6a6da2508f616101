package com.dalveren.shopeetracker.eventhandler.cache

/**
 * One cached event row: its id, event type and the payload text.
 */
class CacheModel(@JvmField val id: Long, @JvmField val type: Int, @JvmField val data: String)
