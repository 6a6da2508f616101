package app.permissionutils;

/** The permission helper, permission.PermissionUtils, under this package's name. */
public final class PermissionUtils extends permission.PermissionUtils {

    public interface PermissionCallbacks extends permission.PermissionUtils.PermissionCallbacks {
    }

    public interface RationaleCallbacks extends permission.PermissionUtils.RationaleCallbacks {
    }

    private PermissionUtils() {
    }
}
