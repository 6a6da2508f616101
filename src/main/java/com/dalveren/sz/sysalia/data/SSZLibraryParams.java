package com.dalveren.sz.sysalia.data;

import java.util.ArrayList;
import com.dalveren.sz.sysalia.data.SSZTemplateConfig;

/**
 * The SSZLibraryParams values that its callers set and read.
 */
public class SSZLibraryParams {
    private int mediaType;
    private ArrayList<SSZMediaTemplateRuleEntity> source;
    private SSZTemplateConfig templateConfig;
    private long templateDuration;
    private Object templateHashTags;
    private int templateId;

    public int getMediaType() {
        return mediaType;
    }

    public ArrayList<SSZMediaTemplateRuleEntity> getSource() {
        return source;
    }

    public SSZTemplateConfig getTemplateConfig() {
        return templateConfig;
    }

    public long getTemplateDuration() {
        return templateDuration;
    }

    public Object getTemplateHashTags() {
        return templateHashTags;
    }

    public int getTemplateId() {
        return templateId;
    }
}
