package com.dalveren.sz.sysalia.config;

/**
 * The SSZMediaMusicConfig values that its callers set and read.
 */
public class SSZMediaMusicConfig implements java.io.Serializable {
    private int[] tabTypes;
    private boolean supportSpliteAudio;
    private String authorizationProtocolUrl;
    private String communityGuidelinesUrl;
    private SSZSameMusicConfig sameMusicConfig;

    private long localMusicMaxDuration;
    private long localMusicMinDuration;
    private long tipDuration;

    public long getLocalMusicMaxDuration() {
        return localMusicMaxDuration;
    }

    public long getLocalMusicMinDuration() {
        return localMusicMinDuration;
    }

    public long getTipDuration() {
        return tipDuration;
    }
    public void setLocalMusicMinDuration(long localMusicMinDuration) {
        this.localMusicMinDuration = localMusicMinDuration;
    }

    public void setLocalMusicMaxDuration(long localMusicMaxDuration) {
        this.localMusicMaxDuration = localMusicMaxDuration;
    }
    public int[] getTabTypes() {
        return tabTypes;
    }

    public void setTabTypes(int[] tabTypes) {
        this.tabTypes = tabTypes;
    }

    public boolean isSupportSpliteAudio() {
        return supportSpliteAudio;
    }

    public void setSupportSpliteAudio(boolean supportSpliteAudio) {
        this.supportSpliteAudio = supportSpliteAudio;
    }

    public String getAuthorizationProtocolUrl() {
        return authorizationProtocolUrl;
    }

    public void setAuthorizationProtocolUrl(String authorizationProtocolUrl) {
        this.authorizationProtocolUrl = authorizationProtocolUrl;
    }

    public String getCommunityGuidelinesUrl() {
        return communityGuidelinesUrl;
    }

    public void setCommunityGuidelinesUrl(String communityGuidelinesUrl) {
        this.communityGuidelinesUrl = communityGuidelinesUrl;
    }

    public SSZSameMusicConfig getSameMusicConfig() {
        return sameMusicConfig;
    }

    public void setSameMusicConfig(SSZSameMusicConfig sameMusicConfig) {
        this.sameMusicConfig = sameMusicConfig;
    }
}
