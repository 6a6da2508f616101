/*
 * Returns a future that is already complete with a null result. The processor and both ints are
 * ignored; their annotations only document the ranges 0 to 100 and 0 to 359.
 */
package app.camera5;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.core.processing.SurfaceProcessorInternal;

import com.google.common.util.concurrent.ListenableFuture;

public final class SurfaceFutures {
    @NonNull
    public static ListenableFuture<Void> createNullFuture(SurfaceProcessorInternal surfaceProcessorInternal, @IntRange(from = 0, to = 100) int i, @IntRange(from = 0, to = 359) int i2) {
        return Futures.immediateFuture(null);
    }
}
