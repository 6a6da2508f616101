package event

import com.google.gson.JsonObject

/** A chat SDK tracking event (v3): its event data plus version, platform and time. */
class ChatEvent private constructor(
    val eventData: EventData?,
    val version: String?,
    val platform: String?,
    val timestamp: Long,
) {
    /** What happened: the page, section and target, the operation and its data. */
    class EventData private constructor(
        val operation: String?,
        val data: JsonObject?,
        val pageSection: String?,
        val pageType: String?,
        val targetType: String?,
        val action: Int,
    ) {
        class Builder {
            private var operation: String? = null
            private var data: JsonObject? = null
            private var pageSection: String? = null
            private var pageType: String? = null
            private var targetType: String? = null
            private var action: Int = 0

            fun operation(value: String?) = apply { operation = value }
            fun data(value: JsonObject?) = apply { data = value }
            fun pageSection(value: String?) = apply { pageSection = value }
            fun pageType(value: String?) = apply { pageType = value }
            fun targetType(value: String?) = apply { targetType = value }
            fun action(value: Int) = apply { action = value }
            fun build() = EventData(operation, data, pageSection, pageType, targetType, action)
        }
    }

    class Builder {
        private var eventData: EventData? = null
        private var version: String? = null
        private var platform: String? = null
        private var timestamp: Long = 0L

        fun eventData(value: EventData?) = apply { eventData = value }
        fun version(value: String?) = apply { version = value }
        fun platform(value: String?) = apply { platform = value }
        fun timestamp(value: Long) = apply { timestamp = value }
        fun build() = ChatEvent(eventData, version, platform, timestamp)
    }
}
