package app.display;

/** The app's density and screen helpers, app.util.DensityUtils, under this package's name. */
public final class DensityUtils extends app.util.DensityUtils {

    private DensityUtils() {
    }
}
