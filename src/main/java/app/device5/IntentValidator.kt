/*
 * Treats an Intent as valid when reading a string extra from it does not throw. A null intent or a
 * missing key still passes.
 */
package app.device5

import android.content.Intent
import app.log.LoggerFacade

internal object IntentValidator {
    fun isIntentValid(intent: Intent?): Boolean {
        return runCatching {
            intent?.getStringExtra("check_intent_key")
        }.onFailure { e ->
            LoggerFacade.error(TAG) { "checkIntentValid error:$e" }
        }.isSuccess
    }
}

private const val TAG = "IntentSecurityValidationUtils"
