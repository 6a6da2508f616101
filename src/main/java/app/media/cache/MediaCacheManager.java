/*
 * Fronts two media caches: a business store for business and job folders, and a resource store for
 * assets addressed by an integer asset type and a string key. The constructor builds both stores
 * from the context and cache config, so every method can delegate at once. Most methods log their
 * arguments and forward to one store, while object resources are first serialized to bytes.
 * checkMediaCache moves cleanup of both stores onto a background task.
 */
package app.media.cache;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.mediautils.cache.config.SSZMediaCacheConfig;

import app.cache.manager.FileUtils;
import app.callback4.ConversionListener;
import app.callback4.OutputListener;
import app.image3.ImageCompressParams;
import app.log3.MediaLog;
import app.media.file.MediaWriteAction;
import mediacache.BusinessCacheManager;
import mediacache.PublicResourceCache;
import objectcache.CacheObjectReader;
import tasks.TaskExecutor2;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.concurrent.Callable;

public class MediaCacheManager {
    /**
     * This tag labels every MediaLog.logDebug call in this class.
     */
    private static final String TAG = "SSZMediaCacheCommonCont";
    public Context context;

    /**
     * initStores replaces both stores together; code that kept an earlier store instance still
     * holds the old one.
     */
    public BusinessCacheManager businessStore;
    public PublicResourceCache resourceStore;
    public SSZMediaCacheConfig config;

    public MediaCacheManager(Context context, SSZMediaCacheConfig cacheConfig) {
        this.context = context;
        this.config = cacheConfig;
        initStores();
    }

    /**
     * Rebuilds both stores from the current context and config. Calling it after changing config
     * makes later calls use stores built from the new settings.
     */
    public final void initStores() {
        businessStore = new BusinessCacheManager(context, config);
        resourceStore = new PublicResourceCache(context, config);
    }

    public void clearBusinessResource(ImageCompressParams params, String resource, ConversionListener listener) {
        // Forwards params and resource to the resource store's addSourceResource under the fixed
        // asset type 107, and the listener receives the outcome.
        resourceStore.addSourceResource(params, 107, resource, listener);
    }

    public String resourceBusinessPath(String businessID) {
        MediaLog.logDebug(TAG, "resourceBusinessPath: businessID: " + businessID);
        return businessStore.getBusinessPath(businessID);
    }

    public Object resourceBusinessKey(String resourceName, String businessID) {
        // Reads through CacheObjectReader with businessID first and resourceName second, the
        // reverse of this method's parameter order. Neither store field is involved.
        return CacheObjectReader.read(businessID, resourceName);
    }

    public String resourceJobPath(String businessID, String resourceName) {
        MediaLog.logDebug(TAG, "resourceBusinessPath: businessID: " + businessID + " jobID: " + resourceName);
        return businessStore.getResourcePath(businessID, resourceName);
    }

    public String resourceDirtyPath(int assertType, String assetKey) {
        MediaLog.logDebug(TAG, "resourceDirtyPath: resType: " + assertType + " uuid: " + assetKey);
        return resourceStore.resourceDirtyPath(assertType, assetKey);
    }

    public Object resourceFile(int assetType, String assetKey, String resourceName) {
        return resourceStore.getResource(assetType, assetKey, resourceName);
    }

    public String generateResourcePath(int assetType, String assetKey) {
        MediaLog.logDebug(TAG, "generateResourcePath: resType: " + assetType + " uuid: " + assetKey);
        return resourceStore.resourcePath(assetType, assetKey);
    }

    public String generateResourceRootPath(int assetType) {
        MediaLog.logDebug(TAG, "generateResourceRootPath: resType: " + assetType);
        return resourceStore.resourceRootPath(assetType);
    }

    public String getResourcePath(int assetType, String assetKey, String resourceName) {
        MediaLog.logDebug(TAG, "getResourcePath: resType: " + assetType + " uuid: " + assetKey + " fileName: " + resourceName);
        // Builds the path by joining strings, without looking at the disk. If generateResourcePath
        // gives "/cache/a" and resourceName is "b.png", the result is "/cache/a/b.png" whether or
        // not that file exists.
        return generateResourcePath(assetType, assetKey) + File.separator + resourceName;
    }

    public void addResourceStream(InputStream inputStream, int assetType, String assetKey, String resourceName, String accessKey, ConversionListener listener, boolean needUnZip) {
        MediaLog.logDebug(TAG, "addResource: resType: " + assetType + " uuid: " + assetKey + " md5: " + resourceName + " fileName: " + accessKey + " needUnZip: " + needUnZip);
        resourceStore.addStreamResource(inputStream, assetType, assetKey, resourceName, accessKey, listener, needUnZip);
    }

    public void addSerializableResource(Serializable resObj, String assetKey, String resourceName, ConversionListener listener) {
        MediaLog.logDebug(TAG, "addResource(obj): uuid: " + assetKey + " fileName: " + resourceName);
        // The object is serialized here and stored as bytes under the fixed asset type 1002. The
        // name passes through FileUtils.toMd5Key, so reading it back needs the same type and the
        // same derived key.
        byte[] bytes = FileUtils.serialize(resObj);
        resourceStore.addByteResource(bytes, 1002, assetKey, FileUtils.toMd5Key(resourceName), listener);
    }

    /**
     * 支持自定义目录
     */
    public boolean addResourceInPath(@NonNull Serializable resObj, int assetType, String assetKey, String resourceName, ConversionListener listener) {
        MediaLog.logDebug(TAG, "addResourceInPath rootDir: " + resourceName + " ,fileName=" + assetKey);
        byte[] bytes = FileUtils.serialize(resObj);
        // Unlike addSerializableResource, this keeps the caller's asset type and unchanged name,
        // uses the store's synchronous call and returns its boolean result.
        return resourceStore.addResourceSync(bytes, assetType, assetKey, resourceName, listener);
    }

    // 获取资源
    public String resourcePath(int assetType, String assetKey) {
        MediaLog.logDebug(TAG, "resourcePath: resType: " + assetType + " uuid: " + assetKey);
        // Unlike generateResourcePath, this checks the disk and returns an empty string when
        // nothing exists at the path, so callers must test for "" rather than null.
        String resourcePath = resourceStore.resourcePath(assetType, assetKey);
        File file = new File(resourcePath);
        if (!file.exists()) return "";
        return resourcePath;
    }

    public void useResource(MediaWriteAction action) {
        MediaLog.logDebug(TAG, "useResourcePath: " + "action != null? " + (action != null));
        resourceStore.finishResource(action);
    }

    public String useResourcePathOnly(int assetType, String assetKey) {
        MediaLog.logDebug(TAG, "useResourcePath: resType: " + assetType + " uuid: " + assetKey);
        return resourceStore.useResourcePath(assetType, assetKey);
    }

    public void useResourcePathWithMd5(int assetType, String assetKey, String resourceMd5, OutputListener listener) {
        MediaLog.logDebug(TAG, "useResourcePath: resType: " + assetType + " uuid: " + assetKey + " md5: " + resourceMd5);
        resourceStore.useResourceFile(assetType, assetKey, resourceMd5, listener);
    }

    public boolean removeResource(int assetType, String assetKey) {
        MediaLog.logDebug(TAG, "removeResource: resType: " + assetType + " uuid: " + assetKey);
        return resourceStore.removeResource(assetType, assetKey);
    }

    public boolean clearJobTmpResources(String businessID, String jobID) {
        MediaLog.logDebug(TAG, "clearJobTmpResource: businessID: " + businessID + " jobID: " + jobID);
        return businessStore.deleteJobTmpResource(businessID, jobID);
    }

    public boolean clearJobAllResources(String businessID, String jobID) {
        MediaLog.logDebug(TAG, "clearJobAllResource: businessID: " + businessID + " jobID: " + jobID);
        return businessStore.deleteJobAllResource(businessID, jobID);
    }

    public void checkMediaCache() {
        // Cleanup runs in a Callable submitted to TaskExecutor2, so this method returns before any
        // file is touched. Business files are cleaned first and the resource store is released
        // second. An exception from cleanBusiness skips the release.
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                MediaLog.logDebug(TAG, " checkMediaCache: " + "检查清理业务资源文件");
                businessStore.cleanBusiness();

                resourceStore.release();
                return Boolean.TRUE;
            }
        };

        TaskExecutor2.submit(task);
    }
}
