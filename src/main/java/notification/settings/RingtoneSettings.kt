/*
 * Singleton exposing the ringtone URI and title as String properties, kept in one preferences file
 * under separate keys through private PrefDelegate instances.
 */
package notification.settings

import app.prefs.PrefDelegate

object RingtoneSettings {
    private val ringtoneUriSp = PrefDelegate("ringtone_uri_sp", "ringtone_uri_key", "")
    private val ringtoneTitleSp = PrefDelegate("ringtone_uri_sp", "ringtone_title_key", "")
    var ringtoneUri: String by ringtoneUriSp
    var ringtoneTitle: String by ringtoneTitleSp
}
