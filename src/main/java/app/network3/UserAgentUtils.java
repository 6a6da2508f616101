/*
 * Builds a semicolon-separated key=value user-agent string from cached device info and the current
 * network type, URL-encoding the device ID and model through urlEncode.
 */
package app.network3;

import app.context.ContextHolder;
import app.device.DeviceInfo;
import app.log3.MediaLog;
import app.netinfo.NetworkTypeUtil;
import app.runtime.AppRuntimeConfig;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class UserAgentUtils {
    /**
     * Captured during class initialization; if null, every device field in the user agent stays
     * empty.
     */
    public static DeviceInfo config = AppRuntimeConfig.getInstance().getConfig().getDeviceInfo();

    public static String buildUserAgent() {
        String deviceID = "";
        String deviceModal = "";
        String osVersion = "";
        String appVersion = "";
        if (config != null) {
            // Only ID and model are URL-encoded, so a model like "Pixel 7" becomes "Pixel+7"; OS
            // and client versions go in raw.
            deviceID = urlEncode(config.getDeviceId());
            deviceModal = urlEncode(config.getDeviceModel());
            osVersion = config.getOsVersion();
            appVersion = config.getClientVersion();
        }
        String network = NetworkTypeUtil.getNetworkType(ContextHolder.getContext());
        String userAgent = "";
        userAgent += "device_id=" + deviceID;
        userAgent += ";device_model=" + deviceModal;
        userAgent += ";os=0";
        userAgent += ";os_version=" + osVersion;
        userAgent += ";client_version=" + appVersion;
        userAgent += ";network=" + network;
        userAgent += ";platform=1";
        return userAgent;
    }

    /**
     * Returns an empty string for null or empty input, and also when encoding throws, logging each
     * case instead of propagating.
     */
    public static String urlEncode(String encodeStr) {
        if (encodeStr != null && !encodeStr.equals("")) {
            try {
                return URLEncoder.encode(new String(encodeStr.getBytes(), StandardCharsets.UTF_8), "UTF-8");
            } catch (Exception e) {
                MediaLog.logThrowable(e, "SZMediaSDKUAInterceptor urlEncode error:" + encodeStr);
                return "";
            }
        } else {
            MediaLog.logVerbose("SSZNetUtils", "SZMediaSDKUAInterceptor toURLEncoded error:" + encodeStr);
            return "";
        }
    }
}
