/*
 * Gets the device advertising ID from the Google Play services client and, on every failure path,
 * returns a fixed label instead. Each caught exception is logged first, so callers always get a
 * non-null string and must tell real IDs from labels themselves.
 */
package app.login.callbacks

import android.content.Context
import app.log.LoggerFacade
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException

object AdvertisingIdHelper {

    @JvmStatic
    fun getAdvertisingId(context: Context): String {
        var adId = try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            // An empty ID maps to "LAT" only when limit-ad-tracking is on. An empty ID with
            // tracking allowed is returned as an empty string.
            adInfo.id.orEmpty().takeUnless { it.isEmpty() && adInfo.isLimitAdTrackingEnabled }
                ?: "LAT"
        } catch (e1: GooglePlayServicesNotAvailableException) {
            LoggerFacade.error("AdvertisingIdHelper") { e1.toString() }
            "NoGoogleService"
        } catch (e2: GooglePlayServicesRepairableException) {
            LoggerFacade.error("AdvertisingIdHelper") { e2.toString() }
            "NoGoogleServiceRepairable"
        } catch (e3: Exception) {
            LoggerFacade.error("AdvertisingIdHelper") { e3.toString() }
            "Exception"
        }
        return adId
    }
}
