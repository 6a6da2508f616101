package com.dalveren.sz.sysalia.data;

import java.util.List;

/**
 * The template a video was made with (template preview -> edit page), as SSZMediaToolUsage carries it: its id and hash tags.
 */
public class SSZMediaTemplateUsage {
    private String templateId;
    private List<String> hashTags;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public List<String> getHashTags() {
        return hashTags;
    }

    public void setHashTags(List<String> hashTags) {
        this.hashTags = hashTags;
    }
}
