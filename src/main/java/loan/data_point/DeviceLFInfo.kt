package loan.data_point

/** The device's build and screen data that getDeviceInfo answers (keys as the page reads them). */
class DeviceLFInfo private constructor(builder: Builder) {
    val device_name: String? = builder.device_name
    val android_id: String? = builder.android_id
    val brand: String? = builder.brand
    val build_time: Long? = builder.build_time
    val hardware: String? = builder.hardware
    val manufacturer: String? = builder.manufacturer
    val model: String? = builder.model
    val product: String? = builder.product
    val screen_height: Int? = builder.screen_height
    val screen_width: Int? = builder.screen_width

    class Builder {
        internal var device_name: String? = null
        internal var android_id: String? = null
        internal var brand: String? = null
        internal var build_time: Long? = null
        internal var hardware: String? = null
        internal var manufacturer: String? = null
        internal var model: String? = null
        internal var product: String? = null
        internal var screen_height: Int? = null
        internal var screen_width: Int? = null

        fun device_name(value: String?) = apply { device_name = value }
        fun android_id(value: String?) = apply { android_id = value }
        fun brand(value: String?) = apply { brand = value }
        fun build_time(value: Long?) = apply { build_time = value }
        fun hardware(value: String?) = apply { hardware = value }
        fun manufacturer(value: String?) = apply { manufacturer = value }
        fun model(value: String?) = apply { model = value }
        fun product(value: String?) = apply { product = value }
        fun screen_height(value: Int?) = apply { screen_height = value }
        fun screen_width(value: Int?) = apply { screen_width = value }

        fun build() = DeviceLFInfo(this)
    }
}
