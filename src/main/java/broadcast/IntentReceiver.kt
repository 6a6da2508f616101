/*
 * Callback contract for handling a broadcast intent with its context.
 */
package broadcast

import android.content.Context
import android.content.Intent

interface IntentReceiver {

    fun onReceive(context: Context, intent: Intent)
}
