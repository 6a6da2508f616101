package com.dalveren.sz.sysalia.data;

import java.util.List;
import com.dalveren.sz.sysalia.data.SSZMediaPageToolUsage;

/**
 * The SSZMediaToolUsage values that its callers set and read.
 */
public class SSZMediaToolUsage {
    private SSZMediaPageToolUsage camera;
    private List<SSZMediaPageToolUsage> edit;
    private SSZMediaTemplateUsage template;

    public SSZMediaPageToolUsage getCamera() {
        return camera;
    }

    public void setCamera(SSZMediaPageToolUsage camera) {
        this.camera = camera;
    }

    public List<SSZMediaPageToolUsage> getEdit() {
        return edit;
    }

    public SSZMediaTemplateUsage getTemplate() {
        return template;
    }

    public void setTemplate(SSZMediaTemplateUsage template) {
        this.template = template;
    }

    public void setEdit(List<SSZMediaPageToolUsage> edit) {
        this.edit = edit;
    }
}
