/*
 * Region codes, one per enum constant; getValue returns the two-letter country code for every
 * constant except COUNTRY_UNKNOWN, whose value is "unknown". The constructor sets the value once
 * and it never changes.
 */
package com.dalveren.foody.driver.pictureuploader;

import org.jetbrains.annotations.NotNull;

public enum MmsRegionType {
    COUNTRY_UNKNOWN("unknown"),
    COUNTRY_SG("SG"),
    COUNTRY_ID("ID"),
    COUNTRY_MY("MY"),
    COUNTRY_TW("TW"),
    COUNTRY_TH("TH"),
    COUNTRY_VN("VN"),
    COUNTRY_PH("PH"),
    COUNTRY_BR("BR"),
    COUNTRY_MX("MX"),
    COUNTRY_CO("CO"),
    COUNTRY_CL("CL"),
    COUNTRY_PL("PL"),
    COUNTRY_IN("IN"),
    COUNTRY_ES("ES"),
    COUNTRY_FR("FR"),
    COUNTRY_AR("AR"),
    COUNTRY_US("US"),
    ;

    @NotNull
    private final String value;

    MmsRegionType(String value) {
        this.value = value;
    }

    @NotNull
    public final String getValue() {
        return value;
    }
}
