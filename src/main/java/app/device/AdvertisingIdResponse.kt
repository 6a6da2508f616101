package app.device

import androidx.annotation.Keep

/** The device's advertising id, as the web login asks for it. */
@Keep
data class AdvertisingIdResponse(val advertisingId: String)
