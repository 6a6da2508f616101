/*
 * Supplies app, device, session, locale and environment strings, plus a base URL.
 */
package app.tracking3;

public interface AppInfoProvider2 {
    String getAppName();
    String getAppId();
    String getDeviceId();
    String getChannel();
    String getSessionId();
    String getAppVersion();
    String getOsVersion();
    String getCountry();
    String getEnvironment();
    String getBaseUrl();
}
