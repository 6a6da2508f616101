/*
 * Carries one request to write a resource into a cache directory: where to write, under what name,
 * the payload as bytes, a stream or an image compression config, and the callbacks. Instances are
 * made through MediaWriteActionBuilder, whose build copies each builder field into a new action
 * through the static setters. After that the public fields stay mutable and are read through the
 * getters.
 */
package app.media.file;

import java.io.InputStream;
import java.util.Arrays;

import app.callback4.ConversionListener;
import app.callback4.OutputListener;
import app.callback4.TypedMarker;
import app.image3.ImageCompressParams;

/**
 * 代表写请求
 */
public class MediaWriteAction {


    /**
     * 资源类型
     */
    public int resType;

    /**
     * 缓存区域
     */
    public String rootDir;

    /**
     * 文件名
     */
    public String fileName;

    /**
     * 唯一标识
     */
    public String uuid;

    /**
     * 数据体
     */
    public byte[] data;

    /**
     * 缓存的最大容量
     */
    public long cacheMaxSize;

    /**
     * 流中传输的数据
     */
    public InputStream inputStream;

    /**
     * 文件md5
     */
    public String md5;

    /**
     * This true default never survives build, which always overwrites it with the builder's value,
     * false unless withEnabled was called.
     */
    public boolean enabled = true;

    /**
     * 下载标记
     */
    public TypedMarker listener;

    /**
     * 回调
     */
    public ConversionListener callback;

    /**
     * 写出数据的源配置
     */
    public ImageCompressParams sourceConfig;

    /**
     * 结果回调
     */
    public OutputListener resultCallback;

    public ImageCompressParams getSourceConfig() {
        return sourceConfig;
    }

    public OutputListener getResultCallback() {
        return resultCallback;
    }

    public byte[] getData() {
        return data;
    }

    public String getFileName() {
        return fileName;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public String getMd5() {
        return md5;
    }

    public int getResType() {
        return resType;
    }

    public String getRootDir() {
        return rootDir;
    }

    public String getUuid() {
        return uuid;
    }

    public ConversionListener getCallback() {
        return callback;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Arrays.toString prints every byte of data, so the text grows with the payload; listener,
     * enabled, sourceConfig and resultCallback are left out.
     */
    @Override
    public String toString() {
        return "SSZMediaWriteAction{" +
                "resType=" + resType +
                ", rootDir='" + rootDir + '\'' +
                ", fileName='" + fileName + '\'' +
                ", uuid='" + uuid + '\'' +
                ", data=" + Arrays.toString(data) +
                ", cacheMaxSize=" + cacheMaxSize +
                ", in=" + inputStream +
                ", callback=" + callback +
                ", md5 =" + md5 +
                '}';
    }

    /**
     * Each static setter assigns one field of the given action and returns the value it stored.
     * build uses them to fill a fresh action, and a null action throws NullPointerException.
     */
    public static int setResType(MediaWriteAction action, int resType) {
        action.resType = resType;
        return resType;
    }

    public static boolean setEnabled(MediaWriteAction action, boolean enabled) {
        action.enabled = enabled;
        return enabled;
    }

    public static String setRootDir(MediaWriteAction action, String rootDir) {
        action.rootDir = rootDir;
        return rootDir;
    }

    public static OutputListener setResultCallback(MediaWriteAction action, OutputListener resultCallback) {
        action.resultCallback = resultCallback;
        return resultCallback;
    }

    public static ImageCompressParams setSourceConfig(MediaWriteAction action, ImageCompressParams sourceConfig) {
        action.sourceConfig = sourceConfig;
        return sourceConfig;
    }

    public static String setUuid(MediaWriteAction action, String uuid) {
        action.uuid = uuid;
        return uuid;
    }

    public static byte[] setData(MediaWriteAction action, byte[] data) {
        action.data = data;
        return data;
    }

    public static String setFileName(MediaWriteAction action, String fileName) {
        action.fileName = fileName;
        return fileName;
    }

    /**
     * build passes the builder's cacheMaxSize, which has no with-method, so built actions get 0
     * unless the builder field is assigned directly.
     */
    public static long setCacheMaxSize(MediaWriteAction action, long cacheMaxSize) {
        action.cacheMaxSize = cacheMaxSize;
        return cacheMaxSize;
    }

    public static InputStream setInputStream(MediaWriteAction action, InputStream inputStream) {
        action.inputStream = inputStream;
        return inputStream;
    }

    public static ConversionListener setCallback(MediaWriteAction action, ConversionListener callback) {
        action.callback = callback;
        return callback;
    }

    public static String setMd5(MediaWriteAction action, String md5) {
        action.md5 = md5;
        return md5;
    }

    public static TypedMarker setListener(MediaWriteAction action, TypedMarker listener) {
        action.listener = listener;
        return listener;
    }

    /**
     * Fluent builder: each with-method stores one value and returns this so calls chain. Unset
     * fields keep Java defaults of null, 0 and false, except md5, which starts empty.
     */
    public static class MediaWriteActionBuilder {
        public boolean enabled;
        public int resType;
        public String uuid;
        public String rootDir;
        public String fileName;
        public byte[] data;
        public long cacheMaxSize;
        public InputStream inputStream;
        public ConversionListener callback;
        public String md5 = "";
        public TypedMarker listener;
        public OutputListener resultCallback;
        public ImageCompressParams sourceConfig;

        /**
         * Builds a new action on each call without validating anything, so one builder can produce
         * several actions sharing the same array, stream and callback references.
         */
        public MediaWriteAction build() {

            MediaWriteAction action = new MediaWriteAction();

            MediaWriteAction.setResType(action, resType);

            MediaWriteAction.setRootDir(action, rootDir);

            MediaWriteAction.setUuid(action, uuid);

            MediaWriteAction.setData(action, data);

            MediaWriteAction.setFileName(action, fileName);

            MediaWriteAction.setCacheMaxSize(action, cacheMaxSize);

            MediaWriteAction.setInputStream(action, inputStream);

            MediaWriteAction.setCallback(action, callback);

            MediaWriteAction.setMd5(action, md5);

            MediaWriteAction.setListener(action, listener);

            MediaWriteAction.setEnabled(action, enabled);

            MediaWriteAction.setResultCallback(action, resultCallback);

            MediaWriteAction.setSourceConfig(action, sourceConfig);

            return action;
        }

        public MediaWriteActionBuilder withSourceConfig(ImageCompressParams _sourceConfig) {
            this.sourceConfig = _sourceConfig;
            return this;
        }

        /**
         * ConversionListener is the callback that the MediaPathResolver stream, source and bytes
         * factories supply.
         */
        public MediaWriteActionBuilder withCallback(ConversionListener _callback) {
            this.callback = _callback;
            return this;
        }

        /**
         * Fills resultCallback, an OutputListener kept apart from callback.
         */
        public MediaWriteActionBuilder withResultCallback(OutputListener _outputCallback) {
            this.resultCallback = _outputCallback;
            return this;
        }

        public MediaWriteActionBuilder withData(byte[] _data) {
            this.data = _data;
            return this;
        }

        public MediaWriteActionBuilder withFileName(String _fileName) {
            this.fileName = _fileName;
            return this;
        }

        public MediaWriteActionBuilder withInputStream(InputStream _stream) {
            this.inputStream = _stream;
            return this;
        }

        /**
         * Passing null replaces the empty default with null.
         */
        public MediaWriteActionBuilder withMd5(String _md5) {
            this.md5 = _md5;
            return this;
        }

        /**
         * Must be called for the built action to be enabled, since the builder default is false.
         */
        public MediaWriteActionBuilder withEnabled(boolean _enabled) {
            this.enabled = _enabled;
            return this;
        }

        /**
         * Fills the TypedMarker listener, which newDownloadAction uses in place of a
         * ConversionListener.
         */
        public MediaWriteActionBuilder withListener(TypedMarker _listener) {
            this.listener = _listener;
            return this;
        }

        public MediaWriteActionBuilder withResType(int _resType) {
            this.resType = _resType;
            return this;
        }

        /**
         * MediaPathResolver passes getCachePath's result here.
         */
        public MediaWriteActionBuilder withRootDir(String _rootDir) {
            this.rootDir = _rootDir;
            return this;
        }

        public MediaWriteActionBuilder withUuid(String _uuid) {
            this.uuid = _uuid;
            return this;
        }
    }
}
