package push.notification2

import android.net.Uri
import eldanor.route.ParsedAppLink

/**
 * Helpers for the links of offline (FCM) pushes.
 */
object PushNotiUtils {

    /** A link whose page kind (RN or native) can't be told is not shown. */
    fun isNeedFilterMsg(appLinkData: ParsedAppLink): Boolean = !appLinkData.isValid()

    /** Hands the push title on to the page as its "title" query parameter, unless the link has one. */
    fun appendTitle(title: String?, eldanor: String, appLinkData: ParsedAppLink): String {
        if (title.isNullOrEmpty() || appLinkData.params.containsKey("title")) {
            return eldanor
        }
        return Uri.parse(eldanor).buildUpon().appendQueryParameter("title", title).build().toString()
    }
}
