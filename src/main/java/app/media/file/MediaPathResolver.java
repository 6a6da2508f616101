/*
 * Maps resource type codes to cache directories and builds MediaWriteAction requests rooted there.
 * A holder-class singleton is the shared instance. init must supply a Context before a sticker
 * path is requested, because sticker paths come from the app cache directory while every other
 * type sits under CacheRootManager's root. Each factory method resolves the root directory through
 * getCachePath and hands its arguments to the MediaWriteAction builder.
 */
package app.media.file;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import app.cache.manager.FileUtils;
import app.callback4.ConversionListener;
import app.callback4.TypedMarker;
import app.image3.ImageCompressParams;
import mediacache.CacheRootManager;

/**
 * 资源文件路径处理者
 */
public class MediaPathResolver {


    /**
     * Has no case in getTypeDirectory, so its subdirectory name is empty and its files sit
     * directly in the cache root.
     */
    public static final int BREAKPOINT = 1001;

    /**
     * 贴纸资源，存放在应用缓存目录
     */
    public static final int STICKER = 103;

    /**
     * getTypeDirectory maps this code to the data directory.
     */
    public static final int CHANNEL = 1002;

    /**
     * 上下文
     */
    public Context context;

    /**
     * 需要独特处理的类型
     */
    public Set<Integer> cacheTypes;

    /**
     * 单例持有者
     */
    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, which the JVM does once and thread-safely;
         * the public constructor still allows other instances.
         */
        public static MediaPathResolver INSTANCE = new MediaPathResolver();

        public static MediaPathResolver get() {
            return INSTANCE;
        }
    }


    public MediaPathResolver() {
        initCacheTypes();
    }


    /**
     * Fills cacheTypes with the three special codes; the constructor calls it, so every instance
     * starts with them.
     */
    public final void initCacheTypes() {
        cacheTypes = new HashSet<>();
        cacheTypes.add(BREAKPOINT);
        cacheTypes.add(STICKER);
        cacheTypes.add(CHANNEL);
    }

    public static MediaPathResolver getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Only STICKER counts as external, which routes it to the app cache directory in getCachePath.
     */
    public final boolean isExternalType(int resType) {
        return resType == STICKER;
    }

    /**
     * Keeps the application context rather than the caller's, so an Activity passed here is not
     * held.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getCachePath(int resType) {
        String path;
        int key = resType;
        // For STICKER, context must already be set by init, or this dereferences null. Example:
        // STICKER gives the cache dir, a separator, then stickers plus a separator.
        if (isExternalType(key)) {
            path = context.getApplicationContext().getCacheDir() + File.separator
                    + getTypeDirectory(key);
        } else {
            path = CacheRootManager
                    .getInstance()
                    .getRootDir()
                    .getAbsolutePath() + File.separator
                    + getTypeDirectory(key);
        }

        return path;
    }

    public final String getTypeDirectory(int resType) {
        String path;
        int key = resType;
        switch (key) {
            case 101:
                path = "templates" + File.separator;
                break;
            case 102:
                path = "magics" + File.separator;
                break;
            case 103:
                path = "stickers" + File.separator;
                break;
            case 104:
                path = "musics" + File.separator;
                break;
            case 105:
                path = "model" + File.separator;
                break;
            case 106:
                path = "effects" + File.separator;
                break;
            case 107:
                path = "thumb" + File.separator;
                break;
            // Only 1002 gets a name here; any other unmatched code, BREAKPOINT included, yields an
            // empty string. Every non-empty result ends with a separator.
            default:
                if (key == 1002) {
                    path = "data" + File.separator;
                } else {
                    path = "";
                }
        }

        return path;
    }

    /**
     * Only this factory hashes the fileName with FileUtils.toMd5Key; the other factories pass fileName
     * unchanged.
     */
    public MediaWriteAction newDownloadAction(int resType, String uuid, String fileName, TypedMarker listener) {
        // The builder's enabled flag stays at its false default and md5 at its empty default, and
        // no ConversionListener is set; only the TypedMarker listener is.
        return new MediaWriteAction.MediaWriteActionBuilder()
                .withResType(resType)
                .withListener(listener)
                .withUuid(uuid)
                .withFileName(FileUtils.toMd5Key(fileName))
                .withRootDir(getCachePath(resType))
                .build();
    }

    public MediaWriteAction newStreamAction(InputStream inputStream,
                                            int resType,
                                            String uuid,
                                            String md5,
                                            String fileName,
                                            ConversionListener callback,
                                            boolean enabled) {
        // The only factory that passes enabled through; the stream is stored, not read here.
        return new MediaWriteAction.MediaWriteActionBuilder()
                .withResType(resType)
                .withRootDir(getCachePath(resType))
                .withUuid(uuid)
                .withFileName(fileName)
                .withCallback(callback)
                .withInputStream(inputStream)
                .withMd5(md5)
                .withEnabled(enabled)
                .build();
    }

    public MediaWriteAction newSourceAction(ImageCompressParams sourceConfig,
                                            int resType,
                                            String uuid,
                                            ConversionListener callback) {
        // Sets no fileName, so the action's fileName is null; enabled ends up false.
        return new MediaWriteAction.MediaWriteActionBuilder()
                .withResType(resType)
                .withRootDir(getCachePath(resType))
                .withUuid(uuid)
                .withSourceConfig(sourceConfig)
                .withCallback(callback)
                .build();
    }

    public MediaWriteAction newBytesAction(byte[] datas,
                                           int resType,
                                           String uuid,
                                           String fileName,
                                           ConversionListener callback) {
        // The byte array is stored by reference, so later changes by the caller show in the
        // action.
        return new MediaWriteAction.MediaWriteActionBuilder()
                .withResType(resType)
                .withRootDir(getCachePath(resType))
                .withUuid(uuid)
                .withData(datas)
                .withFileName(fileName)
                .withCallback(callback)
                .build();
    }
}
