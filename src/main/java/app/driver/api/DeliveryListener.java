/*
 * Callback for delivery updates; both methods are marked @AnyThread, so implementations must
 * handle calls from any thread.
 */
package app.driver.api;

import androidx.annotation.AnyThread;

import org.jetbrains.annotations.NotNull;

import app.driver2.MixDeliveriesItem;

public interface DeliveryListener {
    @AnyThread
    void onDeliveryUpdated(@NotNull MixDeliveriesItem delivery);

    @AnyThread
    void onDeliveryChanged(@NotNull MixDeliveriesItem delivery);
}
