package com.dalveren.core.servicerouter.data

/**
 * How the service registry keeps a created service: for the process (SINGLETON), while something
 * else holds it (WEAK), or not at all (NONE: each lookup creates a new one).
 */
enum class ServiceCache {
    SINGLETON,
    WEAK,
    NONE
}
