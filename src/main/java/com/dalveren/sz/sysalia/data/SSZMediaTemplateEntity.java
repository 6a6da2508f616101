package com.dalveren.sz.sysalia.data;

import com.dalveren.sz.sysalia.media.SSZLocalMedia;

/**
 * The SSZMediaTemplateEntity values that its callers set and read.
 */
public class SSZMediaTemplateEntity {
    private int adapterType;
    private SSZLocalMedia data;
    private SSZMediaTemplateRuleEntity rule;

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public SSZLocalMedia getData() {
        return data;
    }

    public void setData(SSZLocalMedia data) {
        this.data = data;
    }

    public SSZMediaTemplateRuleEntity getRule() {
        return rule;
    }

    public void setRule(SSZMediaTemplateRuleEntity rule) {
        this.rule = rule;
    }
}
