/*
 * Static hooks to register and unregister a LowResolutionHelper compress callback.
 */
package app.lowres;

public final class LowResCallbacksKt {
    public static void registerCallback(LowResolutionHelper.CompressCallback callback) {}

    public static void unregisterCallback(LowResolutionHelper.CompressCallback callback) {}
}
