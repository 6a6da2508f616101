package permission;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Runtime permission checks and requests, handed on to EasyPermissions.
 */
public class PermissionUtils {

    /** Told which of the requested permissions were granted and which denied. */
    public interface PermissionCallbacks extends EasyPermissions.PermissionCallbacks {
    }

    /** Told whether the user accepted or declined the rationale dialog. */
    public interface RationaleCallbacks extends EasyPermissions.RationaleCallbacks {
    }

    protected PermissionUtils() {
    }

    public static boolean hasPermissions(Context context, @NonNull String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    public static boolean hasPermission(Context context, @NonNull String perm) {
        return EasyPermissions.hasPermissions(context, perm);
    }

    public static boolean checkPermission(Context context, @NonNull String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    public static void requestPermissions(pub.devrel.easypermissions.PermissionRequest request) {
        EasyPermissions.requestPermissions(request);
    }

    public static void requestPermissions(@NonNull Activity host, @NonNull String rationale, int requestCode,
                                          @NonNull String... perms) {
        EasyPermissions.requestPermissions(host, rationale, requestCode, perms);
    }

    public static void requestPermissions(@NonNull Fragment host, @NonNull String rationale, int requestCode,
                                          @NonNull String... perms) {
        EasyPermissions.requestPermissions(host, rationale, requestCode, perms);
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults, @NonNull Object... receivers) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    public static boolean somePermissionPermanentlyDenied(@NonNull Activity host, @NonNull String perm) {
        return EasyPermissions.permissionPermanentlyDenied(host, perm);
    }
}
