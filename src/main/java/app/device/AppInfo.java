/*
 * Holds a Gson-serialisable snapshot of app and device metadata, with JSON key names fixed by each
 * @SerializedName. AppInfo can only be made through the nested AppInfoBuilder, whose public fields
 * start with defaults taken from literals and android.os.Build. The private constructor copies
 * each builder value through the builder's static accessors, computes sdkVersion itself, and then
 * mirrors the app device id and fingerprint into the separate deviceID and deviceFingerprint keys.
 * Once built, no setters are exposed, so the instance is read through its getters only.
 */
package app.device;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

import java.util.regex.Pattern;

public class AppInfo {
    @SerializedName(value = "appVersion")
    private String appVersion;
  
    @SerializedName(value = "appDeviceID")
    private String appDeviceId;
    
    @SerializedName(value = "appDeviceFingerprint")
    private String appDeviceFingerprint;
  
    /**
     * Final and serialised under deviceID; the constructor sets it to the same value as
     * appDeviceId, so both keys always carry one id.
     */
    @SerializedName(value = "deviceID")
    private final String deviceId;
  
    /**
     * Final and serialised under deviceFingerprint; it always equals appDeviceFingerprint for the
     * same reason.
     */
    @SerializedName(value = "deviceFingerprint")
    private final String deviceFingerprint;
  
    @SerializedName(value = "appEnvironment")
    private String appEnvironment;
  
    @SerializedName(value = "appCountry")
    private String appCountry;
  
    @SerializedName(value = "appLanguage")
    private String appLanguage;
  
    @SerializedName(value = "appOSVersion")
    private String appOsVersion;
  
    @SerializedName(value = "appDeviceName")
    private String appDeviceName;
    
    @SerializedName(value = "customWebServer")
    private String customWebServer;
  
    @SerializedName(value = "brand")
    private String brand;
  
    @SerializedName(value = "model")
    private String model;
  
    @SerializedName(value = "appsFlyerDeviceID")
    private String appsFlyerDeviceId;

    /**
     * The Java name drops the "is" prefix, but the JSON key keeps it as isInternalBuild.
     */
    @SerializedName(value = "isInternalBuild")
    private boolean internalBuild;
  
    @SerializedName(value = "deviceRamSize")
    private long deviceRamSize;

    @SerializedName(value = "clientName")
    private String clientName;

    /**
     * Not taken from the builder; computeSdkVersion fills it in the constructor, so callers cannot
     * override it.
     */
    @SerializedName(value = "sdkVersion")
    private int sdkVersion;

    @SerializedName(value = "BCAXOWidgetDeviceID")
    private String bcaxoWidgetDeviceId;

    @SerializedName(value = "appType")
    private int appType;

    @SerializedName(value = "isFirstLaunch")
    private boolean firstLaunch;

    @SerializedName(value = "urlBase")
    private String urlBase;

    @SerializedName(value = "isDebug")
    private boolean debug;

    /**
     * Reads the builder's fields at build time. Strings are immutable, so later changes to the
     * builder do not affect an AppInfo that was already built.
     */
    private AppInfo(final AppInfoBuilder appInfoBuilder) {
        super();
        sdkVersion = computeSdkVersion();
        this.appVersion = AppInfoBuilder.getAppVersion(appInfoBuilder);
        this.appDeviceId = AppInfoBuilder.getAppDeviceId(appInfoBuilder);
        this.appDeviceFingerprint = AppInfoBuilder.getAppDeviceFingerprint(appInfoBuilder);
        this.appEnvironment = AppInfoBuilder.getAppEnvironment(appInfoBuilder);
        this.appCountry = AppInfoBuilder.getAppCountry(appInfoBuilder);
        this.appLanguage = AppInfoBuilder.getAppLanguage(appInfoBuilder);
        this.appOsVersion = AppInfoBuilder.getAppOsVersion(appInfoBuilder);
        this.appDeviceName = AppInfoBuilder.getAppDeviceName(appInfoBuilder);
        this.customWebServer = AppInfoBuilder.getCustomWebServer(appInfoBuilder);
        this.brand = AppInfoBuilder.getBrand(appInfoBuilder);
        this.model = AppInfoBuilder.getModel(appInfoBuilder);
        this.appsFlyerDeviceId = AppInfoBuilder.getAppsFlyerDeviceId(appInfoBuilder);
        this.internalBuild = AppInfoBuilder.getInternalBuild(appInfoBuilder);
        this.deviceRamSize = AppInfoBuilder.getDeviceRamSize(appInfoBuilder);
        this.clientName = AppInfoBuilder.getClientName(appInfoBuilder);
        this.bcaxoWidgetDeviceId = AppInfoBuilder.getBcaxoWidgetDeviceId(appInfoBuilder);
        this.appType = AppInfoBuilder.getAppType(appInfoBuilder);
        this.firstLaunch = AppInfoBuilder.getFirstLaunch(appInfoBuilder);
        this.urlBase = AppInfoBuilder.getUrlBase(appInfoBuilder);
        this.debug = AppInfoBuilder.getDebug(appInfoBuilder);
        // These two final fields must be assigned after appDeviceFingerprint and appDeviceId are
        // copied above. Moved earlier, they would copy the still-null instance fields.
        this.deviceFingerprint = appDeviceFingerprint;
        this.deviceId = appDeviceId;
    }
  
    /**
     * Mutable builder whose fields are public. Only some of them have fluent setters, so the rest,
     * such as clientName, appType or debug, are assigned directly. Each build call creates a new,
     * independent AppInfo from the current field values.
     */
    public static final class AppInfoBuilder {
        public String appVersion = "";
        public String appDeviceId = "";
        public String appDeviceFingerprint = "";
        public String appEnvironment = "live";
        public String appCountry = "SG";
        public String appLanguage = "en";
        /**
         * Defaults to the numeric API level as text, for example "34" on API 34.
         */
        public String appOsVersion = String.valueOf(Build.VERSION.SDK_INT);
        /**
         * Computed once, when the builder is constructed, by calling buildDeviceName on this
         * instance.
         */
        public String appDeviceName = buildDeviceName();
        /**
         * customWebServer, appsFlyerDeviceId and bcaxoWidgetDeviceId have no default and stay null
         * unless assigned.
         */
        public String customWebServer;
        public String brand = Build.BRAND;
        public String model = Build.MODEL;
        public boolean internalBuild = false;
        public String appsFlyerDeviceId;
        public long deviceRamSize = 0;
        public String clientName = "ACME";
        public String bcaxoWidgetDeviceId;
        public int appType = 0;
        public boolean firstLaunch = false;
        public String urlBase = "";
        public boolean debug = false;

        /**
         * Lowercases the brand and model and replaces each space with an underscore, but leaves
         * the manufacturer as reported. For example, brand "Google", model "Pixel 7", SDK 34 and
         * manufacturer "Google" give "Brand/google Model/pixel_7 OSVer/34 Manufacturer/Google".
         * The replacement targets only single space characters, not other whitespace.
         */
        public final String buildDeviceName() {
            return "Brand/" +
                    Build.BRAND.replaceAll(" ", "_").toLowerCase() + " " +
                    "Model/" +
                    Build.MODEL.replaceAll(" ", "_").toLowerCase() + " " +
                    "OSVer/" +
                    Build.VERSION.SDK_INT + " " +
                    "Manufacturer/" +
                    Build.MANUFACTURER;
        }
      
        public AppInfoBuilder() {
            super();
        }
      
        public AppInfoBuilder setAppVersion(final String appVersion) {
            this.appVersion = appVersion;
            return this;
        }
      
        public AppInfoBuilder setAppDeviceId(final String appDeviceId) {
            this.appDeviceId = appDeviceId;
            return this;
        }
        public AppInfoBuilder setAppDeviceFingerprint(final String appDeviceFingerprint) {
            this.appDeviceFingerprint = appDeviceFingerprint;
            return this;
        }
          
        public AppInfoBuilder setAppEnvironment(final String appEnvironment) {
            this.appEnvironment = appEnvironment;
            return this;
        }
      
        public AppInfoBuilder setAppCountry(final String appCountry) {
            this.appCountry = appCountry;
            return this;
        }
      
        public AppInfoBuilder setAppLanguage(final String appLanguage) {
            this.appLanguage = appLanguage;
            return this;
        }
          
        public AppInfoBuilder setAppOsVersion(final String appOsVersion) {
            this.appOsVersion = appOsVersion;
            return this;
        }
      
        public AppInfoBuilder setBrand(final String brand) {
            this.brand = brand;
            return this;
        }
      
        public AppInfoBuilder setModel(final String model) {
            this.model = model;
            return this;
        }
      
        public AppInfo build() {
  
            return new AppInfo(this);
        }

        /**
         * These static accessors exist for the AppInfo constructor. Each returns the named builder
         * field unchanged, including null.
         */
        public static String getAppVersion(AppInfoBuilder builder) {
            return builder.appVersion;
        }

        public static String getAppDeviceId(AppInfoBuilder builder) {
            return builder.appDeviceId;
        }

        public static String getModel(AppInfoBuilder builder) {
            return builder.model;
        }

        public static String getAppsFlyerDeviceId(AppInfoBuilder builder) {
            return builder.appsFlyerDeviceId;
        }

        public static boolean getInternalBuild(AppInfoBuilder builder) {
            return builder.internalBuild;
        }

        public static long getDeviceRamSize(AppInfoBuilder builder) {
            return builder.deviceRamSize;
        }

        public static String getClientName(AppInfoBuilder builder) {
            return builder.clientName;
        }

        public static String getBcaxoWidgetDeviceId(AppInfoBuilder builder) {
            return builder.bcaxoWidgetDeviceId;
        }

        public static int getAppType(AppInfoBuilder builder) {
            return builder.appType;
        }

        public static boolean getFirstLaunch(AppInfoBuilder builder) {
            return builder.firstLaunch;
        }

        public static String getUrlBase(AppInfoBuilder builder) {
            return builder.urlBase;
        }

        public static boolean getDebug(AppInfoBuilder builder) {
            return builder.debug;
        }

        public static String getAppDeviceFingerprint(AppInfoBuilder builder) {
            return builder.appDeviceFingerprint;
        }

        public static String getAppEnvironment(AppInfoBuilder builder) {
            return builder.appEnvironment;
        }

        public static String getAppCountry(AppInfoBuilder builder) {
            return builder.appCountry;
        }

        public static String getAppLanguage(AppInfoBuilder builder) {
            return builder.appLanguage;
        }

        public static String getAppOsVersion(AppInfoBuilder builder) {
            return builder.appOsVersion;
        }

        public static String getAppDeviceName(AppInfoBuilder builder) {
            return builder.appDeviceName;
        }

        public static String getCustomWebServer(AppInfoBuilder builder) {
            return builder.customWebServer;
        }

        public static String getBrand(AppInfoBuilder builder) {
            return builder.brand;
        }
    }
  
    /**
     * Packs a dotted version string into one int as major*10000 + minor*100 + patch. With "1.4.9"
     * the result is 10000 + 400 + 9 = 10409. Minor and patch must stay below 100 for packed values
     * to order correctly; for example, 1.4.100 packs to 10500, the same as 1.5.0.
     */
    public final int computeSdkVersion() {

        try {
            // Any suffix after the first hyphen is dropped before parsing. Pattern.quote is needed
            // because split takes a regex, and an unquoted "." would match every character.
            String version = "1.4.9".split(Pattern.quote("-"))[0];
            String[] numericVersion = version.split(Pattern.quote("."));

            int major = Integer.parseInt(numericVersion[0]);
            int minor = Integer.parseInt(numericVersion[1]);
            int patch = Integer.parseInt(numericVersion[2]);

            return (major * 10_000) + (minor * 100) + patch;
        } catch(Exception e) {
            return 0;
        }
    }

    public String getAppVersion() {
        return appVersion;
    }
  
    public String getAppDeviceId() {
        return appDeviceId;
    }
  
    public String getAppDeviceFingerprint() {
        return appDeviceFingerprint;
    }
  
    public String getAppEnvironment() {
        return appEnvironment;
    }
  
    public String getAppCountry() {
        return appCountry;
    }
  
    public String getAppLanguage() {
        return appLanguage;
    }
  
    public String getAppOsVersion() {
        return appOsVersion;
    }
    
    public String getAppDeviceName() {
        return appDeviceName;
    }
  
    public String getCustomWebServer() {
        return customWebServer;
    }
  
    public String getBrand() {
        return brand;
    }
  
    public String getModel() {
        return model;
    }
  
    public String getAppsFlyerDeviceId() {
        return appsFlyerDeviceId;
    }

    public boolean isInternalBuild() {
        return internalBuild;
    }

    public long getDeviceRamSize() {
        return deviceRamSize;
    }

    public String getClientName() {
        return clientName;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public int getAppType() {
        return appType;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

}
