package com.dalveren.sz.sysalia.data;

/**
 * The SSZTemplateConfig values that its callers set and read.
 */
public class SSZTemplateConfig {

    private Object config;

    public Object getConfig() {
        return config;
    }
}
