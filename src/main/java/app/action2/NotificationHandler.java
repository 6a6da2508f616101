/*
 * Contract pairing a handler for non-null notifications with the action type it serves.
 */
package app.action2;

import com.dalveren.protocol.action.Notification;

import org.jetbrains.annotations.NotNull;

public interface NotificationHandler {
    void handle(@NotNull Notification notification);

    int getActionType();
}
