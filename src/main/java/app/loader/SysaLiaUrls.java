package app.loader;

import app.log3.MediaLog;
import runtime.AppRuntimeConfig;
import li0.ReportComponents;
import ni0.ReportCommonProvider;

public class SysaLiaUrls {

    /**
     * Lowercased environment name. It is empty when there are no report components or provider, so
     * URLs then contain "sysalia-live-".
     */
    public static String getEnvName() {
        ReportComponents components = AppRuntimeConfig.getReportComponents();
        ReportCommonProvider provider = components != null ? components.getCommonProvider() : null;
        String env = "";
        if (provider != null) {
            env = provider.getCommonInfo().getEnvName();
        }
        env = env.toLowerCase();
        return env;
    }

    public static String getCacheConfigUrl() {
        // Requires report components, common provider and common info to be non-null.
        String env = AppRuntimeConfig.getReportComponents().getCommonProvider().getCommonInfo().getEnvType();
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
