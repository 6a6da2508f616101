/*
 * Sends the log-collect and upload-URL broadcasts that LogBroadcastReceiver handles; the action
 * and extra key strings must match the receiver's, and the BroadcastConfig permission limits which
 * receivers get them.
 */
package app.broadcast

import android.content.Intent
import app.AppContextHolder
import app.data.DateRange

object LogBroadcaster {

    fun sendLogCollect(logCollectMsg : DateRange) {
        val intent = Intent("log_collect_action")
        intent.putExtra("log_collect_key", logCollectMsg)
        AppContextHolder.getHostContext().sendBroadcast(intent, BroadcastConfig.instance.permission)
    }

    fun sendLogUpdateUrl(url : String) {
        val intent = Intent("log_update_upload_url_action")
        intent.putExtra("log_update_url", url)
        AppContextHolder.getHostContext().sendBroadcast(intent, BroadcastConfig.instance.permission)
    }
}
