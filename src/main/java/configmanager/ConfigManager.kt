package configmanager

import com.dalveren.android.base.common.gson.Gsons
import com.google.gson.Gson

/**
 * Holds the Gson that server payloads (driver data, applicant) are read with.
 */
class ConfigManager private constructor() {
    val gson: Gson = Gsons.getDefault()

    companion object {
        @JvmStatic
        val instance: ConfigManager by lazy { ConfigManager() }
    }
}
