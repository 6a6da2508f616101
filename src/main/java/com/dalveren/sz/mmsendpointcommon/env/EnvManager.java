/*
 * Holds process-wide environment state in static fields: country and environment info, user and
 * device info, and a shared config object, each starting from a default built with no settings.
 * The setters swap in the new instance and log it.
 */
package com.dalveren.sz.mmsendpointcommon.env;

import androidx.annotation.NonNull;

import app.endpoint.log.EndpointLogger;
import net.melnozo.MmsCommonConfig;

public class EnvManager {

    public static MMSCountryInfo countryInfo = new MMSCountryInfo.CountryInfoBuilder().build();
    public static UserInfo userInfo = new UserInfo.Builder().build();
    public static MmsCommonConfig configHolder = new MmsCommonConfig();

    public static void setCountryInfo(@NonNull MMSCountryInfo info) {
        countryInfo = info;
        EndpointLogger.log("MMSEnvManager", "config, countryInfo = " + countryInfo);
    }

    public static void setUserInfo(@NonNull UserInfo info) {
        userInfo = info;
        EndpointLogger.log("MMSEnvManager", "config, userInfo = " + userInfo);
    }

    @NonNull
    public static MmsCommonConfig getConfigHolder() {
        return configHolder;
    }
}
