/*
 * Builds the backend base URLs from two runtime settings, the environment and the region, both
 * read from AppRuntimeConfig. getRegionHost maps the region code to a host string resource,
 * getEnvSuffix maps the environment to a suffix string resource, and the build methods concatenate
 * these. The three static fields are computed once at class initialization, so AppRuntimeConfig
 * and ResourceUtils must be usable before this class is first touched, and later config changes do
 * not reach those fields.
 */
package app.config.host;

import app.resid.StringResIds;

import runtime.AppRuntimeConfig;

import resources.ResourceUtils;

public class ApiConfig {

    public static final String apiBaseUrl = buildFeedsUrl() + "api/bizproxy";
    public static final String imageBaseUrl = apiBaseUrl + "/file/image";
    public static final String cdnBaseUrl = buildCdnUrl();

    /**
     * 拼接环境+地区域名
     *
     * @param subDomain 二级域名前缀
     * @return 拼接后的域名
     */
    public static String buildUrl(String subDomain) {
        // The three parts are joined with nothing between them, so any scheme or dots must already
        // be in subDomain or in the resource strings.
        String regionCode = getRegionHost();
        return subDomain + getEnvSuffix() + regionCode;
    }

    public static String buildCdnUrl() {
        // Unlike the feeds URL, no environment suffix is added, so every environment shares the
        // same CDN host.
        String regionCode = getRegionHost();
        return "https://cf." + regionCode + "/file/";
    }

    public static String buildFeedsUrl() {
        String regionCode = getRegionHost();
        return "https://feeds." + getEnvSuffix() + regionCode + "/";
    }


    public static String getRegionHost() {
        String regionTag = getRegionCode();
        // Starts from the SG host so codes outside the switch, lowercase ones included, fall back
        // to it; a null region makes the String switch throw NullPointerException.
        String host = ResourceUtils.getString(StringResIds.hostSg);
        switch (regionTag) {
            case "BR":
                host = ResourceUtils.getString(StringResIds.hostBr);
                break;
            case "CL":
                host = ResourceUtils.getString(StringResIds.hostCl);
                break;
            case "CO":
                host = ResourceUtils.getString(StringResIds.hostCo);
                break;
            case "HK":
                host = ResourceUtils.getString(StringResIds.hostHk);
                break;
            case "ID":
                host = ResourceUtils.getString(StringResIds.hostId);
                break;
            case "IN":
                host = ResourceUtils.getString(StringResIds.hostIn);
                break;
            case "IR":
                host = ResourceUtils.getString(StringResIds.hostIr);
                break;
            case "MM":
                host = ResourceUtils.getString(StringResIds.hostMm);
                break;
            case "MX":
                host = ResourceUtils.getString(StringResIds.hostMx);
                break;
            case "MY":
                host = ResourceUtils.getString(StringResIds.hostMy);
                break;
            case "PH":
                host = ResourceUtils.getString(StringResIds.hostPh);
                break;
            case "SG":
                host = ResourceUtils.getString(StringResIds.hostSg);
                break;
            case "TH":
                host = ResourceUtils.getString(StringResIds.hostTh);
                break;
            case "TW":
                host = ResourceUtils.getString(StringResIds.hostTw);
                break;
            case "VN":
                host = ResourceUtils.getString(StringResIds.hostVn);
                break;
            default:
                break;
        }
        return host;
    }

    public static String getEnvSuffix() {
        // Literal-first equals keeps a null environment from throwing; null, "live" and unmatched
        // values all yield no suffix.
        String targetBuildType = AppRuntimeConfig.getInstance().getConfig().getAppInfo().getEnvironment();
        if ("test".equals(targetBuildType)) {
            return ResourceUtils.getString(StringResIds.envTest);
        } else if ("uat".equals(targetBuildType)) {
            return ResourceUtils.getString(StringResIds.envUat);
        } else if ("staging".equals(targetBuildType)) {
            return ResourceUtils.getString(StringResIds.envStaging);
        } else if ("live".equals(targetBuildType)) {
            return "";
        } else {
            return "";
        }
    }

    public static String getRegionCode() {
        return AppRuntimeConfig.getInstance().getConfig().getAppInfo().getRegion();
    }
}
