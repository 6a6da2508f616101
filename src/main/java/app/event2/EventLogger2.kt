/*
 * Stores event payloads in a per-type cache: each entry point rejects a payload whose byte size
 * exceeds its type's limit, adds it to CacheManager, then counts it toward that type's flush
 * trigger. logUserAction first requires the type to be enabled and its action data non-empty;
 * logBytes stores binary data as Base64 under type 1; safeLogUserAction logs any exception and
 * hands it to the monitor's error handler.
 */
package app.event2

import android.text.TextUtils
import android.util.Base64
import com.dalveren.shopeetracker.data.CacheManager
import app.network11.Log2
import messaging.MessageBase
import reporting.ReportConfigs
import trackersdk.Monitor2

object EventLogger2 {
    fun recordJson(type: Int,jsonString:String) {
        if(SizeFilter.isOversize(jsonString,type)){
            Log2.logInfo("filter oversize $type${jsonString.toByteArray().size}")
            return
        }
        CacheManager.add(type,jsonString)
        TriggerChecker.accumulate(type)
    }
    fun logUserAction(userAction: MessageBase) {
        if(!isTypeEnabled(userAction.type)) return
        val d= userAction.actionData
        if(TextUtils.isEmpty(d)) {
            Log2.logWarning("EventLogger", "userAction or action data null,will not log action")
            return
        }
        val type=userAction.type
        recordJson(type,d)
    }
    fun logBytes(data: ByteArray): Boolean {
        val base64 = Base64.encodeToString(data, Base64.NO_WRAP);
        if(SizeFilter.isOversize(base64,1)){
            Log2.logInfo("filter oversize 1${data.size}")
            return false
        }
        // True only if CacheManager.add returned non-null; the trigger is counted regardless.
        val result=CacheManager.add(1,base64) != null
        TriggerChecker.accumulate(1)
        return result
    }

    fun safeLogUserAction( userAction: MessageBase) {
        try {
            logUserAction(userAction);
        } catch (e: Exception) {
            Log2.logError( e);
            Monitor2.getInstance().config.exceptionHandler?.onError(e);
        }
    }
    fun isTypeEnabled(type: Int): Boolean {
        // Types without a config count as disabled.
        val config=ReportConfigs.instance.configs[type]?:return false
        return config.enable
    }
}
