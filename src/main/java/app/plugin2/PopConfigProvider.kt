/*
 * Supplies pop configs by name along with the dialog plugins; getPopConfig never returns null.
 */
package app.plugin2

import com.dalveren.android.dorrovik.config.PopConfig
import popreport.PopResultsImpl

interface PopConfigProvider {

    val popConfigs: Map<String, PopConfig?>

    val popBuilders: List<DialogPlugin>

    fun getPopConfig(popName: String): PopConfig {
        // An empty name is only logged, and the lookup still goes ahead.
        if (popName.isEmpty()) {
            val msg = IllegalArgumentException("pop name can not empty!!")
            PopResultsImpl.logError(msg)
        }
        var config = popConfigs[popName]

        if (config == null) {
            // A missing or null entry gives a new config that is not put into the map.
            config = PopConfig(popName)
        }

        // A mismatched config is logged but still returned.
        if (config.popName != popName) {
            val msg = IllegalArgumentException("pop name not equal!!")
            PopResultsImpl.logError(msg)
        }
        return config
    }
}
