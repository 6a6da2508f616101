package com.dalveren.sz.sysalia.config;

/**
 * The SSZMediaGeneralConfig values that its callers set and read.
 */
public class SSZMediaGeneralConfig implements java.io.Serializable {
    /** The album folder the SDK saves its media in (the host's folder name). */
    private String mediaFolderName;
    private int itemDetectType;
    private int trackType;

    private String businessId;
    private String fromPage;
    private int integrationType;
    private java.util.HashMap<String, java.io.Serializable> passBizMap;

    public String getBusinessId() {
        return businessId;
    }

    /** The host's business id: the pages read it as a number (MediaConfigUtil.getBusinessIdAsInt). */
    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getFromPage() {
        return fromPage;
    }

    public int getIntegrationType() {
        return integrationType;
    }

    public java.util.HashMap<String, java.io.Serializable> getPassBizMap() {
        return passBizMap;
    }
    public void setIntegrationType(int integrationType) {
        this.integrationType = integrationType;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }
    public int getItemDetectType() {
        return itemDetectType;
    }

    public void setItemDetectType(int itemDetectType) {
        this.itemDetectType = itemDetectType;
    }

    public int getTrackType() {
        return trackType;
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    public String getMediaFolderName() {
        return mediaFolderName;
    }

    public void setMediaFolderName(String mediaFolderName) {
        this.mediaFolderName = mediaFolderName;
    }
}
