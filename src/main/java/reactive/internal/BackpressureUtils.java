/*
 * Static helpers that keep a requested-count in an AtomicLong. Each update uses a compare-and-set
 * retry loop. Long.MAX_VALUE means unbounded and is never changed once reached.
 */
package reactive.internal;

import java.util.concurrent.atomic.AtomicLong;

import plugins.ErrorHooks;

/**
 * Utilities for performing backpressure accounting and validations.
 *
 */
public final class BackpressureUtils {
    /**
     * Returns the value held before the add, so a caller can tell whether the count was 0. The sum
     * saturates through addCap instead of wrapping.
     */
    public static long getAndAddCapped(AtomicLong requested, long requests) {
        for (; ;) {
            long r = requested.get();
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long u = addCap(r, requests);
            if (requested.compareAndSet(r, u)) {
                return r;
            }
        }
    }

    /**
     * Returns the new count. Subtracting more than is held reports an IllegalStateException to
     * ErrorHooks and floors the count at 0, so with 3 held, subtracting 5 reports -2 and stores 0.
     */
    public static long subtractCapped(AtomicLong requested, long requests) {
        for (; ;) {
            long r = requested.get();
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long u = r - requests;
            if (u < 0) {
                ErrorHooks.onError(new IllegalStateException("More produced than requested: " + u));
                u = 0;
            }
            if (requested.compareAndSet(r, u)) {
                return u;
            }
        }
    }

    /**
     * For non-negative inputs an overflowing sum wraps negative and is replaced by the cap. For
     * example, Long.MAX_VALUE - 1 plus 5 returns Long.MAX_VALUE.
     */
    public static long addCap(long a, long b) {
        long u = a + b;
        if (u < 0) {
            return Long.MAX_VALUE;
        }
        return u;
    }
}
