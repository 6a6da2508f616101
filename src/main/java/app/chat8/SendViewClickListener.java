/*
 * Single-method listener that is told which non-null send-view click type occurred.
 */
package app.chat8;

import com.dalveren.foody.driver.im.view.SendViewClickType;

import org.jetbrains.annotations.NotNull;

public interface SendViewClickListener {
    public void onSendViewClick(@NotNull SendViewClickType type);
}
