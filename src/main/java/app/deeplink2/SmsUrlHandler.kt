/*
 * Handles sms: URLs by rewriting them to the smsto: scheme and launching a send-to intent.
 * intercept passes on every other URL, and sendSms returns false when no app can take the intent.
 */
package app.deeplink2

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.log.LoggerFacade

class SmsUrlHandler : UrlInterceptor {
    override fun intercept(context: Context, url: String?): Boolean {
        return if (url?.startsWith(SMS_SCHEME) == true) sendSms(context, url) else false
    }

    fun sendSms(context: Context, url: String?): Boolean {
        try {
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Only the scheme is swapped and the rest is kept, so sms:12345 becomes smsto:12345.
            intent.data = Uri.parse(SMS_HEADER + url?.substring(SMS_SCHEME.length))
            context.startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            LoggerFacade.error(TAG) { "process url :$url error:$e" }
        }

        return false
    }

    companion object {
        const val TAG = "SmsUrlHandler"

        const val SMS_SCHEME = "sms:"
        const val SMS_HEADER = "smsto:"
    }
}
