/*
 * Maps the app's configured base URL, or else its country and environment, to a host domain, and
 * builds https base addresses from it. The registry's app info is read on every call, so results
 * follow its current values.
 */
package app.tracking5;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.tracking3.AppInfoProvider2;
import app.tracking3.TrackingRegistry;
import trackingsdk.TrackingSdk;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DomainResolver {

    /**
     * Keys are country codes as returned by the app info. A country missing from this read-only
     * map, including null, falls back to the SG entry in resolveDomain.
     */
    public static final Map<String, String> countryDomains;

    static {
        Map<String, String> m = new HashMap<>();
        m.put("SG", "market-sg.example");
        m.put("ID", "market-id.example");
        m.put("MY", "market-my.example");
        m.put("TW", "market-tw.example");
        m.put("TH", "market-th.example");
        m.put("VN", "market-vn.example");
        m.put("PH", "market-ph.example");
        m.put("BR", "market-br.example");
        m.put("MX", "market-mx.example");
        m.put("CO", "market-co.example");
        m.put("CL", "market-cl.example");
        m.put("PL", "market-pl.example");
        m.put("IN", "market-in.example");
        m.put("ES", "market-es.example");
        m.put("FR", "market-fr.example");
        m.put("AR", "market-ar.example");
        m.put("US", "market.example");
        countryDomains = Collections.unmodifiableMap(m);
    }

    /**
     * Resolve current domain, with test prefix handling based on environment.
     */
    @NonNull
    public static String resolveDomain() {
        TrackingRegistry reg = TrackingSdk.getRegistry();
        AppInfoProvider2 app = (reg != null) ? reg.getAppInfo() : null;
        if (app == null) return "market-sg.example";

        String baseUrl = app.getBaseUrl();
        if (!TextUtils.isEmpty(baseUrl)) {
            // A non-empty base URL takes priority over the country lookup and is returned as its
            // bare host, without any environment prefix. A URL that fails to parse is logged and
            // the country path is used instead.
            try {
                return new URL(baseUrl).getHost();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        String environment = app.getEnvironment();
        String country = app.getCountry();
        String domain = countryDomains.get(country);
        if (TextUtils.isEmpty(domain)) domain = "market-sg.example";
        // Only these three environments get a prefix, so environment "uat" with country "BR" gives
        // uat.market-br.example.
        if (!TextUtils.isEmpty(environment)
                && (TextUtils.equals(environment, "test")
                || TextUtils.equals(environment, "uat")
                || TextUtils.equals(environment, "staging"))) {
            return environment + "." + domain;
        }
        return domain;
    }

    public static String buildUrl(String host) {
        // The host becomes a leading label of the resolved domain, and the result ends with a
        // slash so a path can be appended directly.
        return "https://" + host + "." + resolveDomain() + "/";
    }
}
