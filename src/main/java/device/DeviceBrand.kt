/*
 * Maps the lowercased build manufacturer to a vendor key by substring checks in a fixed order, so
 * the first matching vendor wins and unmatched devices get "default".
 */
package device

import android.os.Build

internal class DeviceBrand {
    companion object {
        /**
         * Read once when the companion is first used; lowercasing makes every substring check
         * case-insensitive.
         */
        private val manufacturer: String = Build.MANUFACTURER.lowercase()

        // Maps the manufacturer to a known vendor key, "default" when none matches
        val brand: String
            get() = if (manufacturer.contains("huawei")) "huawei" else
                if (manufacturer.contains("xiaomi")) "xiaomi" else
                    if (manufacturer.contains("oppo")) "oppo" else
                        if (manufacturer.contains("vivo")) "vivo" else
                            if (manufacturer.contains("meizu")) "meizu" else
                                if (manufacturer.contains("samsung")) "samsung" else "default"
    }

}
