/*
 * Decides whether a URL should be fetched, and returns the non-null list of MixDeliveriesItem
 * entries for a delivery ID.
 */
package app.delivery;

import java.util.List;

import app.driver2.MixDeliveriesItem;

import okhttp3.HttpUrl;

import org.jetbrains.annotations.NotNull;

public interface ChatHistoryApi {
    public boolean shouldFetch(@NotNull HttpUrl url);

    @NotNull
    public List<MixDeliveriesItem> queryEntries(@NotNull String deliveryID);
}
