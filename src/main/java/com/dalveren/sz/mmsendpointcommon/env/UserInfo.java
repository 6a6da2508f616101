/*
 * Carries the user id and device and app details for the endpoint, filling blank device fields
 * from the running device's Build values when constructed. The builder passes its values unchanged
 * to the constructor, where those fallbacks are applied.
 */
package com.dalveren.sz.mmsendpointcommon.env;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class UserInfo {
    public long uid;
    public String appDeviceId;
    public String deviceModel;
    public String osVersion;
    public String appVersion;
    public String channel;
    public UserExtra extraInfo;

    public UserInfo(long uid,
            String appDeviceId,
            String deviceModel,
            String osVersion,
            String appVersion,
            String channel,
            UserExtra userExtra) {
        this.uid = uid;
        // A null or empty value falls back: device id to Build.SERIAL, model to brand and model
        // joined with no separator (brand "acme", model "X1" gives "acmeX1"), and OS version to
        // the SDK level as text, such as "30".
        this.appDeviceId =
                TextUtils.isEmpty(appDeviceId) ? Build.SERIAL : appDeviceId;
        this.deviceModel =
                TextUtils.isEmpty(deviceModel) ? Build.BRAND + Build.MODEL : deviceModel;
        this.osVersion = TextUtils.isEmpty(osVersion) ?
                (Build.VERSION.SDK_INT + "") : osVersion;
        this.appVersion = appVersion;
        this.channel = channel;
        this.extraInfo = userExtra;
    }

    public interface UserExtra {

    }

    public static class Builder {
        /**
         * uid stays -1 unless setUid is called; channel, deviceModel, osVersion and extraInfo have
         * no setters and are set as public fields.
         */
        public long uid = -1;
        public String appDeviceId;
        public String appVersion;
        public String channel;
        public String deviceModel;
        public String osVersion;
        public UserExtra extraInfo;

        public Builder setAppDeviceId(String appDeviceId) {
            this.appDeviceId = appDeviceId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }
        
        public Builder setUid(long uid) {
            this.uid = uid;
            return this;
        }

        public UserInfo build() {
            return new UserInfo(uid, appDeviceId, deviceModel, osVersion, appVersion, channel,
                    extraInfo);
        }
    }

    /**
     * Only uid, appDeviceId and appVersion are printed.
     */
    @NonNull
    @Override
    public String toString() {
        return "MMSUserInfo{" +
                "uid=" + uid +
                ", appDeviceId=" + appDeviceId +
                ", appVersion=" + appVersion +
                '}';
    }
}
