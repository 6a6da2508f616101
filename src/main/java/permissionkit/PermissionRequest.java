package permissionkit;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/** The permission request builder, permission.PermissionRequest, under this package's name. */
public final class PermissionRequest extends permission.PermissionRequest {

    public static class PermissionRequestBuilder extends permission.PermissionRequest.PermissionRequestBuilder {
        public PermissionRequestBuilder(@NonNull Activity activity, int requestCode, @NonNull String... perms) {
            super(activity, requestCode, perms);
        }

        public PermissionRequestBuilder(@NonNull Fragment fragment, int requestCode, @NonNull String... perms) {
            super(fragment, requestCode, perms);
        }
    }

    private PermissionRequest() {
    }
}
