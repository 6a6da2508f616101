/*
 * Holds the user-info, app-info, network and log modules built through Builder. The constructor
 * copies each module the builder set, puts a DefaultLogModule in place when no logger was given,
 * and logs its own toString at INFO through that logger. toBuilder copies the current modules back
 * into a Builder, so one module can be swapped and a new registry built.
 */
package app.tracking3;

import android.util.Log;

import androidx.annotation.NonNull;

import logging.DefaultLogModule;

public class TrackingRegistry {
    public UserInfoModule userInfo;
    public AppInfoProvider2 appInfo;
    public NetworkModule2 network;
    @NonNull
    public LogModule2 logger;

    public TrackingRegistry(Builder builder) {
        if (builder.logger != null) {
            logger = builder.logger;
        } else if (logger == null) {
            // This fallback is what keeps getLogger non-null even when the builder never set a
            // logger.
            logger = new DefaultLogModule();
        }
        if (builder.userInfo != null) {
            userInfo = builder.userInfo;
        }
        if (builder.appInfo != null) {
            appInfo = builder.appInfo;
        }
        if (builder.network != null) {
            network = builder.network;
        }
        // Uses the logger chosen above, so a custom logger receives this first message.
        logger.log(Log.INFO,"SZTrackingSDKRegistry", toString(), null);
    }

    public UserInfoModule getUserInfo() {
        return userInfo;
    }

    public AppInfoProvider2 getAppInfo() {
        return appInfo;
    }

    @NonNull
    public LogModule2 getLogger() {
        return logger;
    }

    public NetworkModule2 getNetwork() {
        return network;
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        return "SZTrackingSDKRegistry{" +
                "logModule=" + logger +
                ", userInfoModule=" + userInfo +
                ", applicationModule=" + appInfo +
                ", networkModule=" + network +
                '}';
    }

    public static final class Builder {
        public UserInfoModule userInfo;
        public AppInfoProvider2 appInfo;
        public LogModule2 logger;
        public NetworkModule2 network;

        public Builder() {
        }

        /**
         * Copies references, so the new registry shares the same module instances. The logger
         * copied here is already non-null, so rebuilt registries keep it and do not fall back to
         * the default.
         */
        public Builder(@NonNull TrackingRegistry registry) {
            this.userInfo = registry.getUserInfo();
            this.appInfo = registry.getAppInfo();
            this.logger = registry.getLogger();
            this.network = registry.getNetwork();

        }

        public Builder setAppInfo(AppInfoProvider2 appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        public Builder setLogger(LogModule2 logger) {
            this.logger = logger;
            return this;
        }

        public Builder setNetwork(NetworkModule2 network) {
            this.network = network;
            return this;
        }

        public Builder setUserInfo(UserInfoModule userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public TrackingRegistry build() {
            return new TrackingRegistry(this);
        }
    }
}
