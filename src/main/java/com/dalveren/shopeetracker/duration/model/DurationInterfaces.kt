package com.dalveren.shopeetracker.duration.model

/** What identifies one duration record: the page, the position on it and the tracker. */
interface DurationUniqueInterface {
    val pageId: String
    val positionId: String
    val trackerId: Long
}

/** The target a duration record is about. */
interface DurationBaseInfoInterface {
    val targetType: String?
    val targetTypeExt: String?
}

/** The target's properties a duration record carries. */
interface DurationDataInterface {
    val targetProperty: Map<String, Any>?
    val targetPropertyExt: Map<String, Any>?
}
