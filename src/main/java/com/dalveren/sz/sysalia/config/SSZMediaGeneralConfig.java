package com.dalveren.sz.sysalia.config;

/**
 * The SSZMediaGeneralConfig values that its callers set and read.
 */
public class SSZMediaGeneralConfig implements java.io.Serializable {

    private String businessId;
    private Object fromPage;
    private int integrationType;
    private Object passBizMap;

    public String getBusinessId() {
        return businessId;
    }

    public Object getFromPage() {
        return fromPage;
    }

    public int getIntegrationType() {
        return integrationType;
    }

    public Object getPassBizMap() {
        return passBizMap;
    }
}
