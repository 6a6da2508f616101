package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

/**
 * When a request is rejected, this is called at once with requestedTime -1, an empty range and a
 * null image.
 */
@Keep
public interface SolneRixThumbnailGeneratorCallback {
    /*** The callback with the outcome of a thumbnail task
     * @param result : The result of the generator executing the task
     */
    void generatorCallback(long requestedTime, SolneRixIndexRange actualTime, @Nullable SolneRixClip image, SolneRixThumbnailGeneratorResult result);
}
