package runtime;

import result.ResultHandler;
import app.init4.UserActionTrackerModule;
import app.init4.ActivityLifecycleAdapter;
import app.lifecycle5.ActivityLifecycleListener;
import com.dalveren.sdk.modules.app.tracker.ShopeeTrackerModule;
import feature.flags.FeatureChecker;
import okhttp3.OkHttpClient;
import reportconfig.ReportComponents;

/**
 * What the host app hands the media SDK at run time: its app info (environment, region, version),
 * the HTTP client the SDK's downloads and requests share, its feature switches and a listener for
 * the SDK pages' lifecycle. Unset parts stay null (no feature checker: every flag off); the pages'
 * lifecycle goes to the app's no-op adapter and the network to one shared default client.
 */
public class AppRuntimeConfig {
    private static final AppRuntimeConfig INSTANCE = new AppRuntimeConfig();
    private static volatile ReportComponents reportComponents;

    private final AppConfig config = new AppConfig();
    private final Environment environment = new Environment();
    private NetworkProvider networkConfig = new NetworkProvider();
    private FeatureChecker featureChecker;
    private ActivityLifecycleListener lifecycleListener = new ActivityLifecycleAdapter();
    private CoverHandler coverHandler = () -> { };
    private DraftHelper draftHelper = () -> null;
    private ResultHandler resultHandler = (activity, requestCode, resultCode, data) -> { };
    private ShopeeTrackerModule trackingModule = new UserActionTrackerModule();

    public static AppRuntimeConfig getInstance() {
        return INSTANCE;
    }

    /** The host app's report components for the recorder reports' headers (none until the host sets them). */
    public static ReportComponents getReportComponents() {
        return reportComponents;
    }

    public static void setReportComponents(ReportComponents components) {
        reportComponents = components;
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

    /** Where the SDK's v3 tracking events go: the app's user action tracker unless the host sets another. */
    public ShopeeTrackerModule getTrackingModule() {
        return trackingModule;
    }

    public void setTrackingModule(ShopeeTrackerModule trackingModule) {
        this.trackingModule = trackingModule;
    }

    /** The host app's answer when the edit page has made a draft's cover (none by default). */
    public CoverHandler getCoverHandler() {
        return coverHandler;
    }

    public void setCoverHandler(CoverHandler coverHandler) {
        this.coverHandler = coverHandler;
    }

    /** The host app's receiver of the editor screens' activity results (none by default). */
    public ResultHandler getResultHandler() {
        return resultHandler;
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /** The host app's draft saving, asked by the edit page once it has saved a draft's cover (none by default). */
    public DraftHelper getDraftHelper() {
        return draftHelper;
    }

    public void setDraftHelper(DraftHelper draftHelper) {
        this.draftHelper = draftHelper;
    }

    public interface DraftHelper {
        Object getDraftSaver();
    }

    /** Told when the multiple edit page has written the cover of the draft it saves. */
    public interface CoverHandler {
        void onCoverReady();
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
