/*
 * Front end for the public media resource cache. The constructor initialises three shared
 * singletons with the context and config, then links a chain of nine write handlers and a two-step
 * check chain. Each add method turns its input into a MediaWriteAction and passes it to the head
 * of the write chain. The path methods derive file names from the per-type cache folder. The use
 * and finish methods refresh the usage record keyed by the MD5 key of the resource id.
 */
package mediacache;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.mediautils.cache.config.SSZMediaCacheConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.cache3.CacheManager2;
import app.cache.manager.FileUtils;
import app.callback4.ConversionListener;
import app.callback4.OutputListener;
import cleanup.CleanupHandler;
import cleanup.DefaultCleanupHandler;
import cache.disk.DiskCacheManager;
import cache.disk.FileStorage;
import app.alnovik.CheckHandler;
import app.alnovik.EffectChecker;
import app.alnovik.MagicChecker;
import app.filecheck.RecordChecker;
import app.image3.ImageCompressParams;
import app.log3.MediaLog;
import app.media.file.MediaPathResolver;
import app.media.file.MediaWriteAction;
import media.writer.BgmWriteHandler;
import media.writer.BitmapWriteHandler;
import media.writer.DataWriteHandler;
import media.writer.EffectWriteHandler;
import media.writer.MagicWriteHandler;
import media.writer.ModelWriteHandler;
import media.writer.ObjectWriteHandler;
import media.writer.StickerWriteHandler;
import media.writer.TemplateWriteHandler;
import media.writer.WriteHandler;

public class PublicResourceCache {
	public final MediaPathResolver resourceManager;
	public DiskCacheManager resourceRegistry;
	public CacheManager2 recordManager;
	public SSZMediaCacheConfig config;
	public Context context;
	/**
	 * Head of the write chain. It stays null until initChain runs, so the add methods need the
	 * constructor to have finished.
	 */
	public WriteHandler chainHead;
	/**
	 * Head of the check chain built in initRecordWriter and dispatched by finishResource.
	 */
	public CheckHandler fileWriter;
	public CleanupHandler cleanupHandler;

	public PublicResourceCache(Context context, SSZMediaCacheConfig config) {
		this.context = context;
		this.config = config;

		this.resourceManager = MediaPathResolver.getInstance();
		this.resourceManager.init(context);

		resourceRegistry = DiskCacheManager.getInstance();
		resourceRegistry.init(context, config);

		recordManager = CacheManager2.getInstance();
		// An IOException from the record manager init is printed, and construction continues with
		// the chains still built.
		try {
			recordManager.init(this.context, config);
		} catch (IOException e) {
			e.printStackTrace();
		}
		initChain();
		initDirtyManager();
		initRecordWriter();
	}

	public void addStreamResource(InputStream inputStream, int type, String id, String md5, String filename, @Nullable ConversionListener callback, boolean unZip) {

		MediaLog.logDebug("SSZMediaCachePubResourc", "addResource: fileName: " + filename + " needUnZip: " + unZip);
		// The stream, md5 and unzip flag travel inside the action; results reach the caller only
		// through the optional callback.
		MediaWriteAction action = MediaPathResolver.getInstance().newStreamAction(inputStream, type, id, md5, filename, callback, unZip);
		chainHead.handle(action);
	}


	public void addSourceResource(ImageCompressParams params, int type, String id, ConversionListener callback) {
		MediaWriteAction action = MediaPathResolver.getInstance().newSourceAction(params, type, id, callback);
		chainHead.handle(action);
	}


	public void addByteResource(byte[] source, int type, String id, String filename, ConversionListener callback) {
		MediaLog.logDebug("SSZMediaCachePubResourc", "addResource(data): fileName: " + filename);
		MediaWriteAction action = MediaPathResolver.getInstance().newBytesAction(source, type, id, filename, callback);
		chainHead.handle(action);
	}


	/**
	 * Builds the action directly: filename is passed as the root directory and id as the file
	 * name. Unlike the void add methods, this returns whatever the chain's handle call returns.
	 */
	public boolean addResourceSync(byte[] source, int type, String id, String filename, ConversionListener callback) {
		MediaWriteAction action = new MediaWriteAction.MediaWriteActionBuilder()
		                          .withResType(type)
		                          .withRootDir(filename)
		                          .withData(source)
		                          .withFileName(id)
		                          .withCallback(callback)
		                          .build();
		return chainHead.handle(action);
	}

	public Object getResource(int type, String id, String filename) {
		MediaPathResolver resourceManager = MediaPathResolver.getInstance();
		// The download action is built only to derive the root directory and file name. No
		// callback is attached, and the stored object is read straight from that location.
		MediaWriteAction action = resourceManager.newDownloadAction(type, id, filename, null);
		return FileStorage.readObject(action.getRootDir(), action.getFileName());
	}


	public final void initRecordWriter() {
		MagicChecker magic = new MagicChecker();
		EffectChecker effectRecorder = new EffectChecker();
		// Actions dispatched to fileWriter visit the magic checker first, then the effect checker.
		magic.setNext(effectRecorder);
		fileWriter = magic;
	}

	public final void initChain() {
		TemplateWriteHandler templateHandler = new TemplateWriteHandler();
		MagicWriteHandler magicHandler = new MagicWriteHandler();
		StickerWriteHandler stickerHandler = new StickerWriteHandler();
		BgmWriteHandler bgmHandler = new BgmWriteHandler();
		DataWriteHandler dataHandler = new DataWriteHandler();
		ObjectWriteHandler objectHandler = new ObjectWriteHandler();
		ModelWriteHandler modelHandler = new ModelWriteHandler();
		EffectWriteHandler effectHandler = new EffectWriteHandler();
		BitmapWriteHandler bitmapHandler = new BitmapWriteHandler();

		// Handlers are linked in the order template, magic, sticker, bgm, data, object, model,
		// effect, bitmap, and every action enters at the template handler.
		chainHead = templateHandler;
		chainHead.setNextHandler(magicHandler);
		magicHandler.setNextHandler(stickerHandler);
		stickerHandler.setNextHandler(bgmHandler);
		bgmHandler.setNextHandler(dataHandler);
		dataHandler.setNextHandler(objectHandler);
		objectHandler.setNextHandler(modelHandler);
		modelHandler.setNextHandler(effectHandler);
		effectHandler.setNextHandler(bitmapHandler);
	}


	public boolean removeResource(int resourceType, String resourceId) {
		String resourcePath = resourceManager.getCachePath(resourceType);
		// Uses the same cache file name and index 0 as resourcePath, so this deletes the file that
		// resourcePath reports.
		String filename = FileUtils.buildCacheFileName(resourcePath, resourceId, 0);


		File file = new File(filename);
		boolean b = FileStorage.deleteFile(file);
		MediaLog.logDebug("SSZMediaCachePubResourc", "removeResource: resType = " + resourceType + " uuid = " + resourceId + " delete result = " + b);
		return b;
	}

	public String resourceDirtyPath(int resourceType, String resourceId) {
		String resourcePath = resourceManager.getCachePath(resourceType);
		// Same folder and index as resourcePath, but the name is built with the temp-name helper.
		String filename = FileUtils.buildTempFileName(resourcePath, resourceId, 0);

		MediaLog.logDebug("SSZMediaCachePubResourc", "resourceDirtyPath: resType = " + resourceType + " uuid = " + resourceId + " path = "
		                 + filename);
		return filename;
	}


	public String resourcePath(int resourceType, String resourceId) {
		String resourcePath = resourceManager.getCachePath(resourceType);
		String filename = FileUtils.buildCacheFileName(resourcePath, resourceId, 0);
		MediaLog.logDebug("SSZMediaCachePubResourc", "resourcePath: resType = " + resourceType + " uuid = " + resourceId + " path = " + filename);
		return filename;
	}

	public String resourceRootPath(int resourceType) {
		String path = resourceManager.getCachePath(resourceType);
		MediaLog.logDebug("SSZMediaCachePubResourc", " resourceRootPath: 获取资源父目录:" + path);
		return path;
	}

	/**
	 * 刷新该资源的使用记录，并交给记录检查链处理
	 *
	 * @param action data
	 */
	public void finishResource(MediaWriteAction action) {
		CacheManager2 manager = CacheManager2.getInstance();
		// Uses the same MD5-of-id key as useResourcePath and useResourceFile, so all three refresh
		// one record entry per resource.
		manager.touch(FileUtils.toMd5Key(action.getUuid()));
		fileWriter.dispatch(action);
	}


	public String useResourcePath(int resType, String uuid) {
		DiskCacheManager declaredFactory = DiskCacheManager.getInstance();
		// The folder comes from the per-type helper in DiskCacheManager, not from
		// MediaPathResolver as in resourcePath.
		String parentDir = declaredFactory.getHelper(resType).getResourcePath(resType, uuid);

		MediaLog.logDebug("SSZMediaCachePubResourc", "useResourcePath: parentPath = " + parentDir);
		CacheManager2 recordManager = CacheManager2.getInstance();
		recordManager.touch(FileUtils.toMd5Key(uuid));
		return parentDir;
	}


	public void useResourceFile(int resourceType, String resourceId, String filename, OutputListener listener) {
		DiskCacheManager factory = DiskCacheManager.getInstance();
		String resourceParentDir = factory.getHelper(resourceType).getResourcePath(resourceType, resourceId);

		MediaLog.logDebug("SSZMediaCachePubResourc", "userResourcePath: resourceParentDir = " + resourceParentDir);
		boolean verify = RecordChecker.verifyRecord(filename, resourceParentDir, listener);
		// The record is refreshed only when the check passes; the listener is passed through to
		// RecordChecker.
		if (verify) {
			CacheManager2 recordManager = CacheManager2.getInstance();
			recordManager.touch(FileUtils.toMd5Key(resourceId));
		}
	}

	public void release() {

	}

	public final void initDirtyManager() {
		cleanupHandler = new DefaultCleanupHandler();
	}
}
