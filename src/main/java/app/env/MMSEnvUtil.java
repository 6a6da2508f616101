/*
 * Maps the country and environment enums of MMSCountryInfo to short strings: a two-letter country
 * code, a per-country market domain and a lower-case environment name. Each mapping is a switch
 * with one case per listed value and a default branch, so any country not named falls back to the
 * ID values and any environment not named falls back to live.
 */
package app.env;

import com.dalveren.sz.mmsendpointcommon.env.MMSCountryInfo;

public class MMSEnvUtil {
    /**
     * A null type throws NullPointerException, since a switch on an enum dereferences it; values
     * without a case return ID.
     */
    public static String countryCode(MMSCountryInfo.CountryType type) {
        switch (type) {
            case COUNTRY_SG:
                return "SG";
            case COUNTRY_MY:
                return "MY";
            case COUNTRY_TW:
                return "TW";
            case COUNTRY_VN:
                return "VN";
            case COUNTRY_PH:
                return "PH";
            case COUNTRY_TH:
                return "TH";
            case COUNTRY_MX:
                return "MX";
            case COUNTRY_BR:
                return "BR";
            case COUNTRY_CO:
                return "CO";
            case COUNTRY_CL:
                return "CL";
            case COUNTRY_PL:
                return "PL";
            case COUNTRY_IN:
                return "IN";
            case COUNTRY_ES:
                return "ES";
            case COUNTRY_FR:
                return "FR";
            case COUNTRY_AR:
                return "AR";
            case COUNTRY_US:
                return "US";
            default:
                return "ID";
        }
    }

    /**
     * Uses the same country list and the same ID fallback as countryCode, so the two only agree
     * while both switches are edited together; for example COUNTRY_BR gives BR here and
     * market-br.example there.
     */
    public static String domainOf(MMSCountryInfo.CountryType type) {
        switch (type) {
            case COUNTRY_SG:
                return "market-sg.example";
            case COUNTRY_MY:
                return "market-my.example";
            case COUNTRY_TW:
                return "market-tw.example";
            case COUNTRY_VN:
                return "market-vn.example";
            case COUNTRY_PH:
                return "market-ph.example";
            case COUNTRY_TH:
                return "market-th.example";
            case COUNTRY_MX:
                return "market-mx.example";
            case COUNTRY_BR:
                return "market-br.example";
            case COUNTRY_CO:
                return "market-co.example";
            case COUNTRY_CL:
                return "market-cl.example";
            case COUNTRY_PL:
                return "market-pl.example";
            case COUNTRY_IN:
                return "market-in.example";
            case COUNTRY_ES:
                return "market-es.example";
            case COUNTRY_FR:
                return "market-fr.example";
            case COUNTRY_AR:
                return "market-ar.example";
            case COUNTRY_US:
                return "market-us.example";
            default:
                return "market-id.example";
        }
    }

    /**
     * Returns test, uat or staging for those three types and live for anything else, including any
     * environment type added later.
     */
    public static String envName(MMSCountryInfo.EnvType type) {
        switch (type) {
            case ENV_TEST:
                return "test";
            case ENV_UAT:
                return "uat";
            case ENV_STAGING:
                return "staging";
            default:
                return "live";
        }
    }
}
