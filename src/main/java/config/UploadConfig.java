package config;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import genericupload.UploadBizConfig;

/**
 * The upload settings of each business (by its biz code), as the app's init and each upload leave them.
 */
public final class UploadConfig {
    private static final Map<Integer, UploadBizConfig> CONFIGS = new ConcurrentHashMap<>();

    private UploadConfig() {
    }

    @Nullable
    public static UploadBizConfig getConfig(int bizCode) {
        return CONFIGS.get(bizCode);
    }

    public static void setConfig(int bizCode, UploadBizConfig config) {
        if (config == null) {
            CONFIGS.remove(bizCode);
        } else {
            CONFIGS.put(bizCode, config);
        }
    }
}
