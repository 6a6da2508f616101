/*
 * Holds the current environment code and the UploaderParameter passed in by LiveLogManager.init,
 * and serves the upload and collector URLs from that parameter. init stores both, then calls
 * loadEnv, which replaces any environment other than 1 with a value stored in preferences. isLive
 * and isUat read the result.
 */
package app.logupload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.dalveren.foody.common.framework.sp.SafelySpManager;

public final class UrlConfig {
    public static int env;
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public static void loadEnv() {
        // Environment 1 is never overridden. Any other code is replaced by the int stored under
        // "key_env" in a preferences file of the same name, keeping the current value when nothing
        // is stored.
        if (env != 1) {
            env = SafelySpManager.getSafelySp(KEY_ENV, Context.MODE_PRIVATE).getInt(KEY_ENV, env);
        }
    }

    private static final String KEY_ENV = "key_env";
    public static UploaderParameter config;

    /**
     * Returns an empty string before init or when init received a null parameter. A null host
     * inside the parameter is returned as null.
     */
    public static String getUploadUrl() {
        String url = "";
        if(config != null) {
            url = config.getUploadLogHost();
        }
        Log.d("URLConfig", "log upload config url = " + url);
        return url;
    }

    /**
     * @param envName live uat
     */
    public static int envFromName(String envName) {
        // Unknown names and null fall back to 3, the same code as test.
        if ("test".equals(envName)) {
            return 3;
        }else if ("live".equals(envName)) {
            return 1;
        }else if ("uat".equals(envName)) {
            return 2;
        } else if ("staging".equals(envName)) {
            return 4;
        } else {
            return 3;
        }
    }

    public static String getCollectorUrl() {
        String url = "";
        if(config != null) {
            url = config.getLogConfigHost();
        }
        Log.d("URLConfig", "log collector config url = " + url);
        return url;
    }

    public static boolean isLive() {
        return env == 1;
    }


    public static boolean isUat() {
        return env == 2;
    }

    /**
     * The order matters: env must be stored before loadEnv, because loadEnv reads it both as the
     * live check and as the default.
     */
    public static void init(Context context, int env,UploaderParameter config) {
        UrlConfig.env = env;
        UrlConfig.config = config;
        appContext = context.getApplicationContext();
        loadEnv();
    }

}
