package reportcommon

/** The fields every report of the chat SDK carries: the app's country, environment, version and device id. */
class ReportCommon private constructor(
    val country: String,
    val environment: String,
    val version: String,
    val deviceId: String
) {
    class Builder {
        private var country = ""
        private var environment = ""
        private var version = ""
        private var deviceId = ""

        fun setCountry(country: String) = apply { this.country = country }

        fun setEnvironment(environment: String) = apply { this.environment = environment }

        fun setVersion(version: String) = apply { this.version = version }

        fun setDeviceId(deviceId: String) = apply { this.deviceId = deviceId }

        fun build() = ReportCommon(country, environment, version, deviceId)
    }
}
