/*
 * Keeps action logs in one MMKV store opened in multi-process mode, each entry a JSON-serialized
 * ActionLog keyed by its queryId. save, getLog, remove and contains act on single keys, while
 * purge scans every key on the io dispatcher and deletes entries older than a day.
 */
package ixroria.log

import ntp.Clock2
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJson
import com.tencent.mmkv.MMKV
import app.common.LazyFactory
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log.LoggerFacade

object ActionLogMMKVDao {
    private val mmkvLazy = LazyFactory.create { MMKV.mmkvWithID("IxroRia", MMKV.MULTI_PROCESS_MODE) }
    private val mmkv: MMKV get() = mmkvLazy.value

    fun save(log: ActionLog) {
        mmkv.edit()
            .putString(log.queryId, log.toJson())
            .apply()
    }

    fun getLog(queryId: String): ActionLog? {
        return mmkv.getString(queryId, null)?.let { GsonProvider.def().safelyFromJson<ActionLog>(it) }
    }

    fun remove(traceId: String) {
        mmkv.edit()
            .remove(traceId)
            .apply()
    }

    fun contains(traceId: String): Boolean {
        return mmkv.containsKey(traceId)
    }

    /**
     * 空间清理
     */
    @Suppress("DeferredResultUnused")
    fun purge() {
        // Read once before launching, so every entry is judged against the same instant.
        val now = Clock2.clock.now()
        GlobalScope.launch(AppDispatchers.io) {
            val expiredKeys = mmkv.allKeys()
                ?.filter { key ->
                    val log = getLog(key)
                    // An entry that cannot be read back as ActionLog gives null here and is
                    // therefore kept.
                    log?.isExpired(now) == true
                }
                ?.toTypedArray()
            LoggerFacade.info("IxroRiaMMKVDao") { "purge() >>> clear ${expiredKeys?.size ?: 0} items." }
            if (!expiredKeys.isNullOrEmpty()) mmkv.removeValuesForKeys(expiredKeys)
        }
        // This runs right after launch, so the cost covers only scheduling, not the scan itself.
        LoggerFacade.debug("IxroRiaMMKVDao") { "purge() >>> cost: ${Clock2.clock.now() - now}ms" }
    }

    private fun ActionLog.isExpired(now: Long): Boolean {
        // Expired means strictly older than 86,400,000 ms, so a log saved exactly that long ago is
        // kept.
        return now - saveTime > 24 * 60 * 60 * 1000
    }
}
