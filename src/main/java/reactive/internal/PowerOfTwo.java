package reactive.internal;

/**
 * The utility to compute the nearest value as power of 2 greater than or equal to the provided value.
 */
public final class PowerOfTwo {
    /**
     * Get the next closest integer, where the returned value is a power of 2.
     * For values which are 2^x (where x is any integer), this method returns the same value.
     *
     * @return An integer, which is a power of two greater than or equal to {@code requested}
     */
    public static int nextPowerOfTwo(int requested) {
        // For example, 17 gives 1 << (32 - 27) = 32, 16 gives 16, and 1 gives 1. Inputs above 2^30
        // overflow to a negative value.
        return 1 << (32 - Integer.numberOfLeadingZeros(requested - 1));
    }
}
