/*
 * Resolves policy document URLs. The terms and guidelines defaults are chosen by the country code
 * of the runtime config's region, through a fixed chain of per-country branches. The authorization
 * and community guideline lookups first try the URL from the per-country music config for the
 * given code. They fall back to the matching default only when the code is empty or the configured
 * URL is blank.
 */
package app.policy.url;

import android.text.TextUtils;

import app.ids3.MediaConfigUtil;
import runtime.AppRuntimeConfig;

public class PolicyUrls {
    public PolicyUrls() {
    }

    public static String getTermsOfServiceUrl() {
        // Each comparison puts the literal first, so a null country code falls through to the
        // final branch without throwing.
        String cc = AppRuntimeConfig.getInstance().getEnvironment().getRegion().getCountryCode();
        if ("SG".equals(cc)) {
            return "";
        } else if ("ID".equals(cc)) {
            return "https://store.example/m/syaratlayanan";
        } else if ("MY".equals(cc)) {
            return "";
        } else if ("TW".equals(cc)) {
            return "";
        } else if ("TH".equals(cc)) {
            return "";
        } else if ("VN".equals(cc)) {
            return "";
        } else if ("PH".equals(cc)) {
            return "";
        } else if ("IR".equals(cc)) {
            return "";
        } else {
            return "MM".equals(cc) ? "" : "";
        }
    }


    public static String getAuthorizationUrl(String cc) {
        if (!TextUtils.isEmpty(cc)) {
            String url = MediaConfigUtil.getMusicConfig(cc).getAuthorizationProtocolUrl();
            // The trim check also rejects whitespace-only values, so "  " counts as missing.
            if (!TextUtils.isEmpty(url) && url.trim().length() > 0) {
                return url;
            }
        }

        // The fallback reads the runtime region again and ignores cc, so a blank config entry for
        // "TH" returns the default for the app's own region.
        return getTermsOfServiceUrl();
    }


    public static String getCommunityGuidelinesUrl2(String cc) {
        if (!TextUtils.isEmpty(cc)) {
            String url = MediaConfigUtil.getMusicConfig(cc).getCommunityGuidelinesUrl();
            if (!TextUtils.isEmpty(url) && url.trim().length() > 0) {
                return url;
            }
        }

        // This fallback, like the one above, uses the runtime region rather than the cc argument.
        return getGuidelinesDocsUrl();
    }


    public static String getGuidelinesDocsUrl() {
        String cc = AppRuntimeConfig.getInstance().getEnvironment().getRegion().getCountryCode();
        if ("SG".equals(cc)) {
            return "";
        } else if ("ID".equals(cc)) {
            return "https://store.example/docs/7037";
        } else if ("MY".equals(cc)) {
            return "";
        } else if ("TW".equals(cc)) {
            return "";
        } else if ("TH".equals(cc)) {
            return "";
        } else if ("VN".equals(cc)) {
            return "";
        } else if ("PH".equals(cc)) {
            return "";
        } else if ("IR".equals(cc)) {
            return "";
        } else {
            return "MM".equals(cc) ? "" : "";
        }
    }
}
