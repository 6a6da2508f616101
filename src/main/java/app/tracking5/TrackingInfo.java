/*
 * Holds the user, device and app details placed in a tracking header. Instances are made only
 * through the nested builder, which starts from empty strings and zeros and can overwrite them
 * from the tracking SDK's registry. build copies the builder's fields into a new instance, which
 * has getters but no setters.
 */
package app.tracking5;

import android.os.Build;

import app.tracking3.AppInfoProvider2;
import app.tracking3.TrackingRegistry;
import app.tracking3.UserInfoModule;
import trackingsdk.TrackingSdk;

public class TrackingInfo {

    private long uid;

    private String deviceId;

    private String deviceModel;

    private int os;

    private String osVersion;

    private String appVersion;

    private String clientIp;

    private String ua;

    private String sdkVersion;

    private String environment;

    private String extra;

    private String country;

    private boolean enabled;

    public String getClientIp() {
        return clientIp;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCountry() {
        return country;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public int getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public long getUid() {
        return uid;
    }

    public String getUa() {
        return ua;
    }

    public static class TrackingInfoBuilder {
        private long uid = 0;
        private String deviceId = "";
        private String deviceModel = "";
        private int os = 0;
        private String osVersion = "";
        private String appVersion = "";
        private String clientIp = "";
        private String ua = "";
        private String sdkVersion = "";
        private String environment = "";
        /**
         * Unlike the other strings, extra starts as null and stays null unless populateFromSdk
         * gets past all its checks.
         */
        private String extra;
        private String country = "";
        private boolean enabled;

        public TrackingInfo build() {
            TrackingInfo info = new TrackingInfo();
            info.uid = uid;
            info.deviceId = deviceId;
            info.deviceModel = deviceModel;
            info.os = os;
            info.osVersion = osVersion;
            info.appVersion = appVersion;
            info.clientIp = clientIp;
            info.ua = ua;
            info.sdkVersion = sdkVersion;
            info.environment = environment;
            info.country = country;
            info.enabled = enabled;
            info.extra = extra;
            return info;
        }

        public TrackingInfoBuilder populateFromSdk() {
            // The three checks make population all-or-nothing. If the registry, its user info or
            // its app info is missing, every field keeps its default and the header carries zeros
            // and empty strings.
            TrackingRegistry reg = TrackingSdk.getRegistry();
            if (reg == null) {
                return this;
            }

            UserInfoModule userInfo = reg.getUserInfo();
            if (userInfo == null) {
                return this;
            }

            AppInfoProvider2 appInfo = reg.getAppInfo();
            if (appInfo == null) {
                return this;
            }

            this.uid = userInfo.getUserId();
            // The SDK version is a fixed string set here rather than read from the registry.
            this.sdkVersion = "0.0.4";
            this.deviceId = appInfo.getDeviceId();
            // Brand and model are joined with no separator, so brand "acme" and model "X1" give
            // "acmeX1".
            this.deviceModel = Build.BRAND + Build.MODEL;
            this.appVersion = appInfo.getAppVersion();
            // After population the client IP is always empty and enabled is always false.
            this.clientIp = "";
            this.osVersion = appInfo.getOsVersion();
            this.country = appInfo.getCountry();
            this.environment = appInfo.getEnvironment();
            this.enabled = false;
            this.extra = "";
            return this;
        }
    }
}
