/*
 * Builds one lazily created media cache manager that loads its configuration from a serialized
 * "cache_config" file under the cache root. If that file is missing, it uses a default
 * configuration and writes it back on a background task. The resulting config then backs a
 * MediaCacheManager, which checks the cache at once. The constructor makes sure the root directory
 * exists before the config is read, and getInstance makes sure construction happens only once.
 */
package app.cache.manager;

import android.content.Context;

import com.dalveren.sz.sysalia.mediautils.cache.config.SSZMediaCacheBusinessConfig;
import com.dalveren.sz.sysalia.mediautils.cache.config.SSZMediaCacheConfig;
import com.dalveren.sz.sysalia.mediautils.cache.config.SSZMediaCachePublicConfig;

import app.context.ContextHolder;
import app.log3.MediaLog;
import app.media.cache.MediaCacheManager;
import cache.disk.FileStorage;
import tasks.TaskExecutor2;
import mediacache.CacheRootManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class CacheManager2 {
    public static final String TAG = "a";

    //自身
    public static volatile CacheManager2 instance;

    public MediaCacheManager cacheCore;
    /**
     * Assigned during field initialisation, before the constructor body runs, so loadCacheConfig
     * can pass it to MediaCacheManager.
     */
    public Context context = ContextHolder.getContext();

    public SSZMediaCacheConfig config;

    public CacheManager2() {
        CacheRootManager.getInstance().ensureRootDirectory();
        String appDataRootPath = CacheRootManager.getInstance().getRootDir().getAbsolutePath();
        MediaLog.logDebug(TAG, "SSZMediaCacheManager: appDataRootPath = " + appDataRootPath);
        loadCacheConfig();
    }

    public static CacheManager2 getInstance() {
        if (instance == null) {
            synchronized (CacheManager2.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new CacheManager2();
                }
            }
        }
        return instance;
    }

    public void warmUp() {
    }

    public MediaCacheManager getCacheCore() {
        return cacheCore;
    }

    /**
     * Three outcomes are possible. With no file, the default config is used and saved
     * asynchronously. With a file, it is deserialized. If that yields null, the default is used
     * but not saved. cacheCore is then rebuilt with the chosen config.
     */
    public final void loadCacheConfig() {
        SSZMediaCacheConfig config;
        File rootFile = CacheRootManager.getInstance().getFilesRoot();
        MediaLog.logDebug(TAG, "init: rootFile path = " + rootFile.getAbsolutePath());
        byte[] response = null;
        if (rootFile.exists()) {
            response = FileStorage.readBytes(rootFile.getAbsolutePath(), "cache_config");
        }
        if (response == null) {
            MediaLog.logDebug(TAG, "init: config文件不存在使用默认config");
            config = createDefaultConfig();
            saveConfigAsync(config);
        } else {
            // deserialize returns null when reading fails, which the check below handles; a stored
            // object of another type would make this cast throw.
            config = (SSZMediaCacheConfig) FileUtils.deserialize(response);
            MediaLog.logDebug(TAG, "init: config文件存在使用文件config");
        }
        if (config == null) {
            config = createDefaultConfig();
            MediaLog.logDebug(TAG, "init: 获取config为null，使用默认配置");
        }
        this.config = config;
        cacheCore = new MediaCacheManager(context, config);
        cacheCore.checkMediaCache();
    }

    public String getDraftBoxPath() {
        // Creates the directory on demand, so callers get a path even on first use.
        File draftBoxDir = new File(CacheRootManager.getInstance().getFilesRoot().getAbsolutePath(), "ssz_media_draft_box");
        if (!draftBoxDir.exists()) {
            draftBoxDir.mkdirs();
        }
        return draftBoxDir.getPath();
    }

    /**
     * Cleanup threshold 80.0, cleanup factor 0.5, a job clean cycle of 7 and an empty business
     * map.
     */
    public final SSZMediaCacheConfig createDefaultConfig() {
        final int FILE_EXPIRE_DAYS = 7;
        SSZMediaCacheConfig config = new SSZMediaCacheConfig();
        SSZMediaCachePublicConfig publicConfig = new SSZMediaCachePublicConfig();
        publicConfig.setCacheCleanupThreshold(80.0f);
        publicConfig.setCleanupFactor(0.5f);
        SSZMediaCacheBusinessConfig businessConfig = new SSZMediaCacheBusinessConfig();
        businessConfig.setJobCleanCycle(FILE_EXPIRE_DAYS);
        businessConfig.setBusinessMap(new HashMap<>());
        config.setPublicConfig(publicConfig);
        config.setBusinessConfig(businessConfig);
        return config;
    }

    /**
     * Returns at once; the write runs on TaskExecutor2 and targets the same file name that
     * loadCacheConfig reads.
     */
    public void saveConfigAsync(SSZMediaCacheConfig config) {
        TaskExecutor2.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                File configFile = new File(CacheRootManager.getInstance().getFilesRoot().getAbsolutePath(), "cache_config");
                // Parent directories and the file are created first, so writeBytes has a target on
                // a fresh install.
                if (!configFile.getParentFile().exists()) {
                    configFile.getParentFile().mkdirs();
                }
                if (!configFile.exists()) {
                    try {
                        configFile.createNewFile();
                    } catch (IOException e) {
                        MediaLog.logVerbose(getTag(), " create config file failed");
                        e.printStackTrace();
                    }
                }
                FileStorage.writeBytes(FileUtils.serialize(config), CacheRootManager.getInstance().getFilesRoot().getAbsolutePath(), "cache_config");
                return true;
            }
        });

    }

    public static String getTag() {
        return TAG;
    }
}
