package permission;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

/**
 * Builds an EasyPermissions request (rationale and button texts) for PermissionUtils.requestPermissions.
 */
public class PermissionRequest {

    protected PermissionRequest() {
    }

    public static class PermissionRequestBuilder {
        private final pub.devrel.easypermissions.PermissionRequest.Builder builder;

        public PermissionRequestBuilder(@NonNull Activity activity, int requestCode, @NonNull String... perms) {
            builder = new pub.devrel.easypermissions.PermissionRequest.Builder(activity, requestCode, perms);
        }

        public PermissionRequestBuilder(@NonNull Fragment fragment, int requestCode, @NonNull String... perms) {
            builder = new pub.devrel.easypermissions.PermissionRequest.Builder(fragment, requestCode, perms);
        }

        public PermissionRequestBuilder setRationale(@StringRes int resId) {
            builder.setRationale(resId);
            return this;
        }

        public PermissionRequestBuilder setRationale(String rationale) {
            builder.setRationale(rationale);
            return this;
        }

        public PermissionRequestBuilder setPositiveButtonText(@StringRes int resId) {
            builder.setPositiveButtonText(resId);
            return this;
        }

        public PermissionRequestBuilder setNegativeButtonText(@StringRes int resId) {
            builder.setNegativeButtonText(resId);
            return this;
        }

        public PermissionRequestBuilder setTheme(int theme) {
            builder.setTheme(theme);
            return this;
        }

        public pub.devrel.easypermissions.PermissionRequest build() {
            return builder.build();
        }
    }
}
