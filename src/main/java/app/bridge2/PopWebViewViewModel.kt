/*
 * Pops one level of a stack of screens by finishing the given activity and reporting the remaining
 * count, plus optional data, as its result. When count is zero or below, nothing is finished and
 * the data is kept in resultData instead.
 */
package app.bridge2

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModel
import app.log.LoggerFacade

class PopWebViewViewModel: ViewModel() {

    var resultData: String? = null

    fun finishWithResult(activity: Activity, data: String?, count: Int) {
        LoggerFacade.info(TAG) { "onPopWebViewResult() >>> activity[$activity] data[$data] returnCount[$count]" }
        if (count > 0) {
            val intent = Intent()
            val currentPushData = data
            if (currentPushData != null) {
                // With no data the extra is left out entirely rather than stored as null.
                intent.putExtra("PUSH_DATA_KEY", currentPushData)
            }
            // Each finished activity lowers the count by one, so count 3 finishes this activity
            // and reports 2.
            intent.putExtra("pop_web_view_count_key", count - 1)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
            LoggerFacade.info(TAG) { "onPopWebViewResult() >>> Finish activity $this, remain pop count: ${count - 1}" }
        } else {
            // The data only stays on this ViewModel for a later reader of resultData.
            this.resultData = data
        }
    }

    companion object {
        private const val TAG = "PopWebViewViewModel"
    }

}
