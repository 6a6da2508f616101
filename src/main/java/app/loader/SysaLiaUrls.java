package app.loader;

import app.log3.MediaLog;
import runtime.AppRuntimeConfig;

public class SysaLiaUrls {

    /**
     * Lowercased environment name of the host app's info. It is empty when the host set none, so
     * URLs then contain "sysalia-live-".
     */
    public static String getEnvName() {
        String env = AppRuntimeConfig.getInstance().getConfig().getAppInfo().getEnvironment();
        if (env == null) {
            env = "";
        }
        env = env.toLowerCase();
        return env;
    }

    public static String getCacheConfigUrl() {
        String env = getEnvName();
        String TEST = "test";
        String url = String.format("https://cdn.example/media/sysalia-live-%s/pub/cache/config.json", getEnvName());
        // Env type "test" selects the android path instead of pub. For example, env name "Test"
        // gives .../sysalia-live-test/android/cache/config.json.
        if (TEST.equals(env)) {
            MediaLog.logDebug("SSZSysaLiaApi", " getCacheConfigUrl env = " + TEST + " ");
            url = String.format("https://cdn.example/media/sysalia-live-%s/android/cache/config.json", getEnvName());
        }
        MediaLog.logDebug("SSZSysaLiaApi", " getCacheConfigUrl cache config url = " + url);
        return url;
    }

    public static String getIconUrl() {
        return String.format("https://cdn.example/media/sysalia-live-%s/pub/icon/", getEnvName());
    }

    public static String getLottieUrl() {
        return String.format("https://cdn.example/media/sysalia-live-%s/pub/lottie/", getEnvName());
    }
}
