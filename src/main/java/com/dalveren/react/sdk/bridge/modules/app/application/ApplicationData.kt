package com.dalveren.react.sdk.bridge.modules.app.application

/**
 * The app and device facts a JS page reads as GAApplication's constants.
 */
class ApplicationData private constructor(val values: Map<String, Any?>) {

    class Builder {
        private val values = LinkedHashMap<String, Any?>()

        fun appType(value: Int) = put("appType", value)
        fun appVersion(value: String?) = put("appVersion", value)
        fun appDeviceID(value: String?) = put("appDeviceID", value)
        fun appEnvironment(value: String?) = put("appEnvironment", value)
        fun appCountry(value: String?) = put("appCountry", value)
        fun appLanguage(value: String?) = put("appLanguage", value)
        fun appOSVersion(value: String?) = put("appOSVersion", value)
        fun brand(value: String?) = put("brand", value)
        fun model(value: String?) = put("model", value)
        fun appDeviceFingerprint(value: String?) = put("appDeviceFingerprint", value)

        private fun put(key: String, value: Any?): Builder {
            values[key] = value
            return this
        }

        fun build(): ApplicationData = ApplicationData(LinkedHashMap(values))
    }
}
