package com.dalveren.sz.sysalia.config;

/**
 * The magic-effect part of a job's global config (SSZMediaGlobalConfig.getMagicConfig).
 */
public class SSZMediaMagicConfig implements java.io.Serializable {
    private SSZMediaMagicModel magicModel;
    public SSZMediaMagicModel getMagicModel() {
        return magicModel;
    }

    public void setMagicModel(SSZMediaMagicModel magicModel) {
        this.magicModel = magicModel;
    }
}
