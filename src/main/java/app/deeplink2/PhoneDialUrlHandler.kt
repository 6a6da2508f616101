/*
 * Turns tel: URLs into a dial-pad intent. intercept claims only URLs that start with tel:, and
 * dial returns false when no activity can handle the dial action.
 */
package app.deeplink2

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.log.LoggerFacade

class PhoneDialUrlHandler : UrlInterceptor {
    override fun intercept(context: Context, url: String?): Boolean {
        return if (url?.startsWith("tel:") == true) dial(context, url) else false
    }

    fun dial(context: Context, url: String?): Boolean {
        try {
            val intent = Intent(Intent.ACTION_DIAL)
            // This flag is required to start an activity when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.parse(url)
            context.startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            LoggerFacade.error("PhoneDialUrlHandler") { "process url :$url error:$e" }
        }

        return false
    }
}
