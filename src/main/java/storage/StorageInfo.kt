package storage

import android.content.Context
import android.telephony.TelephonyManager

/**
 * Per-factory info the common info reads: the network carrier's name ("" when unknown).
 */
class StorageInfo(private val context: Context) {
    fun carrierInfo(): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
            ?.networkOperatorName.orEmpty()
}
