package push.notification2

import android.net.Uri
import eldanor.route.ParsedEldanor

/**
 * Helpers for the links of offline (FCM) pushes.
 */
object PushNotiUtils {

    /** A link whose page kind (RN or native) can't be told is not shown. */
    fun isNeedFilterMsg(eldanorData: ParsedEldanor): Boolean = !eldanorData.isValid()

    /** Hands the push title on to the page as its "title" query parameter, unless the link has one. */
    fun appendTitle(title: String?, eldanor: String, eldanorData: ParsedEldanor): String {
        if (title.isNullOrEmpty() || eldanorData.params.containsKey("title")) {
            return eldanor
        }
        return Uri.parse(eldanor).buildUpon().appendQueryParameter("title", title).build().toString()
    }
}
