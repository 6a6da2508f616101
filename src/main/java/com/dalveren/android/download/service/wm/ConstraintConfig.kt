package com.dalveren.android.download.service.wm

/**
 * The conditions a download scheduled through WorkManager waits for (written from its callers
 * WorkerScheduler and WorkManagerConfigDialog): network, battery, charging, storage and device
 * idle, each not required unless set.
 */
class ConstraintConfig private constructor(
    val network: Network,
    val battery: Battery,
    val charging: Charging,
    val storage: Storage,
    val deviceIdle: DeviceIdle,
) {
    enum class Network { NOT_REQUIRED, CONNECTED, UN_METERED, NOT_ROAMING, METERED }

    enum class Battery { NOT_REQUIRED, NOT_LOW }

    enum class Charging { NOT_REQUIRED, CHARGING }

    enum class Storage { NOT_REQUIRED, NOT_LOW }

    enum class DeviceIdle { NOT_REQUIRED, DEVICE_IDLE }

    override fun toString(): String =
        "ConstraintConfig(network=$network, battery=$battery, charging=$charging, storage=$storage, deviceIdle=$deviceIdle)"

    class Builder {
        private var network = Network.NOT_REQUIRED
        private var battery = Battery.NOT_REQUIRED
        private var charging = Charging.NOT_REQUIRED
        private var storage = Storage.NOT_REQUIRED
        private var deviceIdle = DeviceIdle.NOT_REQUIRED

        fun setNetwork(network: Network) = apply { this.network = network }

        fun setBattery(battery: Battery) = apply { this.battery = battery }

        fun setCharging(charging: Charging) = apply { this.charging = charging }

        fun setStorage(storage: Storage) = apply { this.storage = storage }

        fun setDeviceIdle(deviceIdle: DeviceIdle) = apply { this.deviceIdle = deviceIdle }

        fun build() = ConstraintConfig(network, battery, charging, storage, deviceIdle)
    }
}
