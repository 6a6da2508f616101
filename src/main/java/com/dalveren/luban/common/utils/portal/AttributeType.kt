package com.dalveren.luban.common.utils.portal

/** Whether a report's session was sampled for attribution (the extra data it carries). */
enum class AttributeType(val value: Int) {
    NOT_ATTRIBUTE(0),
    IS_ATTRIBUTE(1),
}
