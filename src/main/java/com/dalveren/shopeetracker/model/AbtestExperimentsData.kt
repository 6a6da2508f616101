package com.dalveren.shopeetracker.model

/**
 * The experiment groups and version an event belongs to.
 */
class AbtestExperimentsData(
    @JvmField var groupId: List<Long>? = null,
    @JvmField var version: Long? = null,
)
