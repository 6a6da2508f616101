package runtime;

import app.lifecycle5.ActivityLifecycleListener;
import feature.flags.FeatureChecker;
import okhttp3.OkHttpClient;

/**
 * What the host app hands the media SDK at run time: its app info (environment, region, version),
 * the HTTP client the SDK's downloads and requests share, its feature switches and a listener for
 * the SDK pages' lifecycle. Unset parts stay null (no feature checker: every flag off); the network
 * falls back to one shared default client.
 */
public class AppRuntimeConfig {
    private static final AppRuntimeConfig INSTANCE = new AppRuntimeConfig();

    private final AppConfig config = new AppConfig();
    private final Environment environment = new Environment();
    private NetworkProvider networkConfig = new NetworkProvider();
    private FeatureChecker featureChecker;
    private ActivityLifecycleListener lifecycleListener;

    public static AppRuntimeConfig getInstance() {
        return INSTANCE;
    }

    public AppConfig getConfig() {
        return config;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public NetworkProvider getNetworkConfig() {
        return networkConfig;
    }

    public void setNetworkConfig(NetworkProvider networkConfig) {
        this.networkConfig = networkConfig;
    }

    public FeatureChecker getFeatureChecker() {
        return featureChecker;
    }

    public void setFeatureChecker(FeatureChecker featureChecker) {
        this.featureChecker = featureChecker;
    }

    public ActivityLifecycleListener getLifecycleListener() {
        return lifecycleListener;
    }

    public void setLifecycleListener(ActivityLifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    /** The host app's build: environment ("test", "uat", "live" ...), region and version. */
    public static class AppInfo {
        private String environment = "";
        private String region = "";
        private String version = "";

        public String getEnvironment() {
            return environment;
        }

        public void setEnvironment(String environment) {
            this.environment = environment;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    public class AppConfig {
        private final AppInfo appInfo = new AppInfo();

        public AppInfo getAppInfo() {
            return appInfo;
        }

        public OkHttpClient getClient() {
            return networkConfig.getClient();
        }
    }

    /** Where the user is: the region's country code ("SG", "ID" ...). */
    public static class Environment {
        private final Region region = new Region();

        public Region getRegion() {
            return region;
        }
    }

    public static class Region {
        private String countryCode = "";

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }
    }

    /** Hands out the HTTP client; by default one client shared by all of the SDK. */
    public static class NetworkProvider {
        private OkHttpClient client;

        public synchronized OkHttpClient getClient() {
            if (client == null) {
                client = new OkHttpClient();
            }
            return client;
        }
    }
}
