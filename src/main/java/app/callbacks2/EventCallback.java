/*
 * Listener with a single method that receives a NotificationMessage event, which is marked not
 * null.
 */
package app.callbacks2;

import org.jetbrains.annotations.NotNull;

import app.chat.message.NotificationMessage;

public interface EventCallback {
    void onEvent(@NotNull NotificationMessage event);
}
