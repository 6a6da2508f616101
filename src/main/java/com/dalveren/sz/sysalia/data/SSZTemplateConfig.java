package com.dalveren.sz.sysalia.data;

import java.io.Serializable;

/**
 * A template's config file (read with Gson): its inner config says whether the template renders
 * in real time.
 */
public class SSZTemplateConfig implements Serializable {
    private Config config;

    public Config getConfig() {
        return config;
    }

    public static class Config implements Serializable {
        private boolean realTime;

        public boolean isRealTime() {
            return realTime;
        }
    }
}
