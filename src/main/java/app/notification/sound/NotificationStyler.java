/*
 * Interface for adjusting a notification builder, refreshing on the main thread, and creating a
 * notification channel from an id and a name.
 */
package app.notification.sound;

import android.app.NotificationManager;

import androidx.annotation.MainThread;
import androidx.core.app.NotificationCompat;

import org.jetbrains.annotations.NotNull;

public interface NotificationStyler {

    @NotNull
    NotificationCompat.Builder customize(@NotNull NotificationCompat.Builder builder);

    @MainThread
    void refresh();

    void createChannel(@NotNull NotificationManager notificationManager, @NotNull String channelId, @NotNull String channelName);
}
