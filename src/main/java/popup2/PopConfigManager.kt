/*
 * Holds a concurrent map from popup name to PopConfig. The map is filled first from the local
 * PopConfigRegistry and then overlaid with the remote popConfigList from the config manager.
 * initConfigs starts the process: caching gives each name its local priority, the fetch merges
 * remote frequency and date limits on top, and the registered callback repeats the fetch each time
 * the config manager completes. Readers use configs, which returns the same map instance, not a
 * copy.
 */
package popup2

import app.common.lazyFactory
import app.config4.BaseCallback
import app.config4.ConfigHolder
import app.json.toJsonString
import app.log.LoggerFacade
import com.dalveren.android.dorrovik.config.PopConfig
import com.dalveren.android.dorrovik.config.PopPriority
import pop.PopConfigRegistry
import java.util.concurrent.ConcurrentHashMap

object PopConfigManager {
    private val CONFIG_MAP by lazyFactory { ConcurrentHashMap<String, PopConfig>() }
    val configs: ConcurrentHashMap<String, PopConfig> get() = CONFIG_MAP

    /**
     * The order matters. If fetchPopConfigs ran before cacheConfigs, remote entries would be
     * stored with LOW priority and then be fully replaced by the local registry entries, losing
     * the remote limits.
     */
    fun initConfigs() {
        cacheConfigs()
        fetchPopConfigs()
        registerConfigListener()
    }

    private fun cacheConfigs() {
        PopConfigRegistry.loadConfigs().forEach { pop ->
            CONFIG_MAP[pop.popName] = pop
        }
    }

    /**
     * A name already in the map keeps its stored name and priority and takes only the frequency
     * and date fields from the remote entry. An unknown name is added with PopPriority.LOW.
     * Duplicate names in the list are applied in order, so the last one sets the limit fields.
     */
    fun updateConfigs(popConfigList: List<PopConfig>) {
        popConfigList.forEach { popConfig ->
            LoggerFacade.debug("PopConfigManager") { "[updateConfig] ${popConfig.toJsonString()}" }
            configs[popConfig.popName] =
                CONFIG_MAP[popConfig.popName]?.let {
                    PopConfig(
                        it.popName,
                        it.priority,
                        popConfig.isFrequencyLimit,
                        popConfig.countOfDay,
                        popConfig.interval,
                        popConfig.totalCount,
                        popConfig.beginDate,
                        popConfig.endDate,
                    )
                } ?: PopConfig(
                    popConfig.popName,
                    PopPriority.LOW,
                    popConfig.isFrequencyLimit,
                    popConfig.countOfDay,
                    popConfig.interval,
                    popConfig.totalCount,
                    popConfig.beginDate,
                    popConfig.endDate,
                )
        }
    }

    private fun fetchPopConfigs() {
        val configs = ConfigHolder.getConfigManager().config.popConfigList
        LoggerFacade.debug("PopConfigManager") { "[updatePopConfig] ${configs.toJsonString()}" }
        updateConfigs(configs)
    }

    /**
     * Each onComplete re-reads popConfigList and merges it in. Entries are never removed here, so
     * a popup dropped from the remote list keeps its last values in the map.
     */
    private fun registerConfigListener() {
        ConfigHolder.getConfigManager().register(
            object : BaseCallback {
                override fun onComplete() {
                    fetchPopConfigs()
                }
            },
        )
    }
}
