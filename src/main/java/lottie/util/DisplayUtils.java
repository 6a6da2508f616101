package lottie.util;

/** The app's density and screen helpers, app.util.DensityUtils, under this package's name. */
public final class DisplayUtils extends app.util.DensityUtils {

    private DisplayUtils() {
    }
}
