package utils;

/** The app's resource reader, app.res.ResourceUtils, under this package's name. */
public final class ResourceUtils extends app.res.ResourceUtils {

    private ResourceUtils() {
    }
}
