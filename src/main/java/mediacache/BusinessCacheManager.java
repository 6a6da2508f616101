/*
 * Builds and manages job folders under a "BusinessCache" directory inside the cache root from
 * CacheRootManager, laid out as root/BusinessCache/businessId/jobId with optional tmp and prd
 * subfolders. Every path comes from generatePath, so all methods agree on the layout.
 * getResourcePath creates folders and the delete methods remove them. cleanBusiness hands the
 * whole BusinessCache folder to CacheCycleCleaner for age-based pruning.
 */
package mediacache;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.sz.sysalia.mediautils.cache.config.SSZMediaCacheConfig;

import java.io.File;

import cache.disk.FileStorage;
import app.log3.MediaLog;

/**
 * 业务缓存机制将一些缓存统一到一个目录下 这里使用Job命名文件夹 相关的逻辑都在这里
 */
public class BusinessCacheManager {
	private final String TAG = "SSZMediaCacheBusinessRe";

	public Context context;
	public SSZMediaCacheConfig config;

	public BusinessCacheManager(Context context, SSZMediaCacheConfig config) {
		this.context = context;
		this.config = config;
	}

	/**
	 * Deletes the whole job folder, including its tmp and prd subfolders.
	 */
	public boolean deleteJobAllResource(String businessId, String jobId) {
		File file = new File(generatePath(businessId, jobId));
		boolean result = FileStorage.deleteFile(file);
		MediaLog.logDebug(TAG, "clearJobAllResource: delete result = " + result + " businessID = " + businessId + " jobID = " + jobId);
		return result;
	}

	public boolean deleteJobTmpResource(String businessId, String jobId) {
		File file = new File(generatePath(businessId, jobId, "tmp"));
		boolean result = FileStorage.deleteFile(file);
		MediaLog.logDebug(TAG, "clearJobTmpResource: delete result = " + result + " businessID = " + businessId + " jobID = " + jobId);
		return result;
	}

	/**
	 * Each argument becomes one path segment followed by a separator, so ("b1", "j1") gives
	 * <root>/BusinessCache/b1/j1/ and no arguments give the BusinessCache folder itself. It calls
	 * getRootDir on every call, which may re-resolve the root.
	 */
	public final String generatePath(String... args) {
		StringBuilder stringBuilder = new StringBuilder(CacheRootManager.getInstance().getRootDir() + File.separator + "BusinessCache" + File.separator);
		for (String s : args) {
			stringBuilder.append(s).append(File.separator);
		}
		MediaLog.logDebug(TAG, " generatePath: 拼接路径: " + stringBuilder.toString());
		return stringBuilder.toString();
	}

	/**
	 * Creates the business folder if needed before returning its path, which ends with a
	 * separator.
	 */
	public String getBusinessPath(String businessId) {
		String businessPath = generatePath(businessId);
		FileStorage.ensureDir(businessPath);
		MediaLog.logDebug(TAG, "resourceBusinessPath: business path = " + businessPath);
		return businessPath;
	}

	/**
	 * The tmp and prd subfolders and the modify-date update on the business folder happen only for
	 * a non-empty resourceId. The cleaner ages job folders by their last-modified time.
	 */
	public String getResourcePath(String businessId, String resourceId) {
		String resourcePath = generatePath(businessId, resourceId);
		FileStorage.ensureDir(resourcePath);

		if (!TextUtils.isEmpty(resourceId)) {
			String tmpPath = generatePath(businessId, resourceId, "tmp");
			String prdPath = generatePath(businessId, resourceId, "prd");
			FileStorage.ensureDir(prdPath);
			FileStorage.ensureDir(tmpPath);
			String globalPath = generatePath(businessId);
			boolean b = FileStorage.updateModifyDate(globalPath, resourceId);
			MediaLog.logDebug(TAG, "resourcePath: update result = " + b);
		}
		MediaLog.logDebug(TAG, "resourcePath: businessId = " + businessId + " jobID = " + resourceId + "path = " + resourcePath);
		return resourcePath;
	}

	/**
	 * Passes the BusinessCache folder, so each of its children is treated as one business folder.
	 */
	public void cleanBusiness() {
		String businessPath = generatePath();
		CacheCycleCleaner.cleanBusinessRoot(config, businessPath);
	}

}
