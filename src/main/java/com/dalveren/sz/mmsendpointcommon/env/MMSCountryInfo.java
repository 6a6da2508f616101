/*
 * Describes the deployment environment and country an endpoint runs against, and derives display
 * strings and a base domain suffix from the two enums. The builder starts both enums at their
 * UNKNOWN value, so a bare build leaves every derived string null. Derivation happens once, in the
 * constructor, so later changes to envType or country do not update envString, countryString or
 * countryDomainBaseSuffix.
 */
package com.dalveren.sz.mmsendpointcommon.env;

import androidx.annotation.NonNull;

import app.env.MMSEnvUtil;

public class MMSCountryInfo {
    public String domainSuffix;
    public EnvType envType;
    public String envString;
    public CountryType country;
    public String countryString;
    public String countryDomainBaseSuffix;
    public CountryExtra extraInfo;

    public MMSCountryInfo(
            String domainSuffix,
            EnvType envType,
            CountryType country, CountryExtra extraInfo) {
        this.domainSuffix = domainSuffix;
        this.envType = envType;
        this.country = country;
        this.extraInfo = extraInfo;

        // A null or ENV_UNKNOWN value skips the lookup and leaves envString null; the country
        // check below works the same way for both country strings.
        if (envType != null && envType != EnvType.ENV_UNKNOWN) {
            this.envString = MMSEnvUtil.envName(envType);
        }

        if (country != null && country != CountryType.COUNTRY_UNKNOWN) {
            this.countryString = MMSEnvUtil.countryCode(country);
            this.countryDomainBaseSuffix = MMSEnvUtil.domainOf(country);
        }
    }

    public enum EnvType {
        ENV_UNKNOWN,
        ENV_TEST,
        ENV_STAGING,
        ENV_UAT,
        ENV_LIVE,
    }

    public enum CountryType {
        COUNTRY_UNKNOWN,
        COUNTRY_SG,
        COUNTRY_ID,
        COUNTRY_MY,
        COUNTRY_TW,
        COUNTRY_TH,
        COUNTRY_VN,
        COUNTRY_PH,
        COUNTRY_BR,
        COUNTRY_MX,
        COUNTRY_CO,
        COUNTRY_CL,
        COUNTRY_PL,
        COUNTRY_IN,
        COUNTRY_ES,
        COUNTRY_FR,
        COUNTRY_AR,
        COUNTRY_US,
        ;
    }

    /**
     * Marker type with no methods, for attaching caller-defined extra data through extraInfo.
     */
    public interface CountryExtra {

    }

    @NonNull
    @Override
    public String toString() {
        // extraInfo is left out, and domainSuffix is printed under the label countryDomainSuffix.
        return "MMSCountryInfo{" +
                "countryDomainSuffix=" + domainSuffix +
                ", envType=" + envType +
                ", country=" + country +
                ", envStr=" + envString +
                ", countryStr=" + countryString +
                ", countryDomainBaseSuffix=" + countryDomainBaseSuffix +
                '}';
    }

    /**
     * Only envType and country have setters; domainSuffix and extraInfo are public fields that
     * must be set directly and otherwise stay null.
     */
    public static class CountryInfoBuilder {

        public String domainSuffix;
        public EnvType envType = EnvType.ENV_UNKNOWN;
        public CountryType country = CountryType.COUNTRY_UNKNOWN;
        public CountryExtra extraInfo;

        public CountryInfoBuilder setEnvType(EnvType envType) {
            this.envType = envType;
            return this;
        }

        public CountryInfoBuilder setCountry(CountryType country) {
            this.country = country;
            return this;
        }

        public MMSCountryInfo build() {
            return new MMSCountryInfo(domainSuffix, envType, country, extraInfo);
        }
    }
}
