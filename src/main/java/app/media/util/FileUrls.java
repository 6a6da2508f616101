/*
 * Builds file URLs on a per-country host. The country code from AppRuntimeConfig picks a host
 * string resource, which is wrapped into baseUrl once, and toFullUrl prefixes relative paths with
 * that base.
 */
package app.media.util;

import android.text.TextUtils;

import runtime.AppRuntimeConfig;
import app.resid.StringResIds;
import resources.ResourceUtils;

/**
 * 拼 cf 文件 URL 的入口。按当前国家选域名，支持相对/绝对路径。
 */
public class FileUrls {

    /** base URL：类加载时确定，格式为 {@code https://cf.<域名>/file/}。 */
    public static final String baseUrl = buildBaseUrl();

    /** 当前国家代码（如 "SG"）。 */
    public static String currentCountry() {
        return AppRuntimeConfig.getInstance().getEnvironment().getRegion().getCountryCode();
    }

    public static String buildBaseUrl() {
        // Runs from the static initializer, so AppRuntimeConfig and resources must be ready before
        // FileUrls is first touched. A later country change does not alter baseUrl.
        return "https://cf." + resolveHost() + "/file/";
    }

    /** 由国家解析出域名。未匹配到具体国家时兜底取 SG 的域名。 */
    public static String resolveHost() {
        String country = currentCountry();
        String domain;
        // Matches are exact and case-sensitive. A null country also reaches the final branch,
        // because the literal is the receiver of equals.
        if ("SG".equals(country)) {
            domain = ResourceUtils.getString(StringResIds.hostSg);
        } else if ("ID".equals(country)) {
            domain = ResourceUtils.getString(StringResIds.hostId);
        } else if ("MY".equals(country)) {
            domain = ResourceUtils.getString(StringResIds.hostMy);
        } else if ("TW".equals(country)) {
            domain = ResourceUtils.getString(StringResIds.hostTw);
        } else if ("TH".equals(country)) {
            domain = ResourceUtils.getString(StringResIds.hostTh);
        } else if ("VN".equals(country)) {
            domain = ResourceUtils.getString(StringResIds.hostVn);
        } else if ("PH".equals(country)) {
            domain = ResourceUtils.getString(StringResIds.hostPh);
        } else if ("IR".equals(country)) {
            domain = ResourceUtils.getString(StringResIds.hostIr);
        } else if ("MM".equals(country)) {
            domain = ResourceUtils.getString(StringResIds.hostMm);
        } else {
            domain = ResourceUtils.getString(StringResIds.hostSg);
        }
        return domain;
    }

    /**
     * 把相对路径拼成完整 cf URL；已经是 http 开头则原样返回。
     * resPath 为空时返回占位 URL。
     */
    public static String toFullUrl(String resPath) {
        if (TextUtils.isEmpty(resPath)) {
            return "http://xxxxxxx";
        }
        // Any path starting with http, including https, passes through untouched.
        if (resPath.startsWith("http")) {
            return resPath;
        }
        // Example: "a/b.png" becomes baseUrl + "a/b.png", while a leading slash would produce
        // "/file//a/b.png".
        return baseUrl + resPath;
    }
}
