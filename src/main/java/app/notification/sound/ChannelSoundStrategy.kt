/*
 * Sends notifications through one shared high-importance channel that plays the system default
 * notification sound. customize assigns every builder to that channel and also sets the
 * default-sound flag, while createChannel registers the channel, so createChannel should run
 * before such notifications are posted. refresh does nothing.
 */
package app.notification.sound

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat

internal class ChannelSoundStrategy : NotificationStyler {

    companion object {
        private const val CHANNEL_ID = "AppNotifyCompat"
    }

    override fun refresh() {

    }

    override fun customize(builder: NotificationCompat.Builder) = builder.apply {
        setChannelId(CHANNEL_ID)
        setDefaults(NotificationCompat.DEFAULT_SOUND)
    }

    override fun createChannel(
            notificationMgr: NotificationManager,
            channelId: String,
            channelName: String
    ) {
        // Channels exist only from API 26, so older releases rely on the builder defaults alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        // Always uses the shared CHANNEL_ID; the given channelId is ignored.
        NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH)
                .apply {
                    setSound(
                            Settings.System.DEFAULT_NOTIFICATION_URI,
                            Notification.AUDIO_ATTRIBUTES_DEFAULT
                    )
                }
                .also { notificationMgr.createNotificationChannel(it) }
    }
}
