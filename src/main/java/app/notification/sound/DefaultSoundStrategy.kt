/*
 * Plays the platform default sound only through the builder's default flags: it creates no channel
 * and does nothing on refresh, which fits releases before Android O where channels do not exist.
 */
package app.notification.sound

import android.app.NotificationManager
import androidx.core.app.NotificationCompat

class DefaultSoundStrategy : NotificationStyler {
    override fun refresh() {}

    override fun customize(builder: NotificationCompat.Builder) = builder.apply {
        setDefaults(NotificationCompat.DEFAULT_SOUND)
    }

    override fun createChannel(
            notificationMgr: NotificationManager,
            channelId: String,
            channelName: String
    ) {

    }
}
