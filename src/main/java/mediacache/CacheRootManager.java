/*
 * Chooses and remembers the media cache root directory for the app as a lazily created singleton.
 * The root is the app's external files folder when the recorded type allows it and external
 * storage is mounted; otherwise it is a folder inside the internal filesRoot. The choice is
 * written to a root_record file under filesRoot and read back at the next decision. Once "files"
 * is recorded, the internal folder is used from then on. getRootDir re-resolves when external
 * storage disappears and notifies the RootDirListener.
 */
package mediacache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import app.context.ContextHolder;
import app.cache.manager.FileUtils;
import app.log3.MediaLog;

public class CacheRootManager {
    public static final String TAG = "c";

    public final Context context;
    /**
     * Stays null until ensureRootDirectory runs; getRootDir fills it on first use.
     */
    public File rootDir = null;
    public File filesRoot = null;
    /**
     * Starts true, so the first getRootDir call with external storage unmounted already
     * re-resolves and notifies the listener.
     */
    public boolean useExternal = true;
    public RootDirListener listener;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile CacheRootManager instance = null;

    public CacheRootManager(Context context) {
        this.context = context;
        initFilesRoot();
    }

    public static CacheRootManager getInstance() {
        if (instance == null) {
            synchronized (CacheRootManager.class) {
                if (instance == null) {
                    Context context = ContextHolder.getContext();
                    instance = new CacheRootManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * Any exception from the state query counts as unavailable; only the mounted state returns
     * true.
     */
    public boolean isExternalStorageAvailable() {
        boolean b = false;
        try {
            b = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
            b = false;
            MediaLog.logVerbose(TAG, " checkExternalEnable exception ret = " + b + e.getMessage());
        }
        MediaLog.logDebug(TAG, " checkExternalEnable ret = " + b);
        return b;
    }

    /**
     * Maps the record file to "external", "files" or "undefine". A missing file, empty text or
     * unknown text all give "undefine".
     */
    public final String readRootType() {
        // 检查是否使用外部存储
        File file = new File(filesRoot.getAbsolutePath(), "root_record");
        if (!file.exists()) {
            MediaLog.logDebug(TAG, " checkUseDirType: 记录缓存根目录文件不存在!");
            return "undefine";
        }
        String readText = FileUtils.readText(file.getAbsolutePath());
        if (TextUtils.isEmpty(readText)) {
            MediaLog.logDebug(TAG, " checkUseDirType: 记录缓存根目录文件内容为空!");
            return "undefine";
        } else if (readText.equals("external")) {
            MediaLog.logDebug(TAG, " checkUseDirType: 记录缓存根目录为外部存储");
            return "external";

        } else if (readText.equals("files")) {
            MediaLog.logDebug(TAG, " checkUseDirType: 记录缓存根目录为私有目录");
            return "files";
        } else {
            MediaLog.logDebug(TAG, " checkUseDirType: 未知记录缓存根目录");
            return "undefine";
        }
    }

    public File getRootDir() {

        // After a switch to internal storage, useExternal is false, so this branch and the
        // listener fire only once per switch.
        if (useExternal && !isExternalStorageAvailable()) {
            ensureRootDirectory();
            if (listener != null) {
                listener.onRootChanged();
            }
        }

        if (rootDir == null) {
            ensureRootDirectory();
        }
        return rootDir;

    }

    public final void initFilesRoot() {
        // Runs from the constructor, so filesRoot exists before readRootType and saveRootType use
        // it.
        File filesDir = context.getFilesDir();//代表范围包名下
        filesRoot = new File(filesDir, "ShopeeMedia");
        if (!filesRoot.exists()) {
            filesRoot.mkdirs();
        }
    }

    public synchronized void ensureRootDirectory() {
        boolean externalStorageAvailable = isExternalStorageAvailable();
        // 获取缓存目录
        final String rootType = readRootType();
        MediaLog.logDebug(TAG, "mkRootDirectory: rootType = " + rootType);
        boolean bUseExternal = true;
        // With no record or an external record, external storage is preferred if it is mounted. A
        // "files" record always keeps internal storage, even after external storage returns.
        if (rootType.equals("undefine") || rootType.equals("external")) {


            if (externalStorageAvailable) {
                MediaLog.logDebug(TAG, " mkRootDirectory: 外部存储可用");
                rootDir = context.getExternalFilesDir("ShopeeMedia");
            } else {
                MediaLog.logDebug(TAG, " mkRootDirectory: 外部存储不可用");
                //使用内部存储路径
                rootDir = new File(filesRoot, "ShopeeMedia");
                bUseExternal = false;
            }

        } else {
            bUseExternal = false;
            //使用内部存储路径
            MediaLog.logDebug(TAG, " mkRootDirectory: 使用内部存储目录");
            rootDir = new File(filesRoot, "ShopeeMedia");

        }
        // getExternalFilesDir can return null when shared storage is unavailable, so this falls
        // back to the internal folder.
        if (rootDir == null) {
            //使用内部存储路径
            rootDir = new File(filesRoot, "ShopeeMedia");
            bUseExternal = false;
        }

        if (!rootDir.exists()) {
            rootDir.mkdirs();
            MediaLog.logDebug(TAG, "mkRootDirectory: path = " + rootDir.getAbsolutePath());
        }
        useExternal = bUseExternal;
        // Writes the final choice so that readRootType sees it next time.
        saveRootType(bUseExternal);

    }

    /**
     * Writes only "external" or "files", two of the values readRootType recognises.
     */
    public final void saveRootType(boolean bUseExternal) {
        MediaLog.logDebug(TAG, "saveUseDirType: bUseExternal = " + bUseExternal);
        String type;
        if (bUseExternal) {
            type = "external";
        } else {
            type = "files";
        }
        File file = new File(filesRoot.getAbsolutePath(), "root_record");
        FileUtils.writeText(file.getAbsolutePath(), type);
    }

    public File getFilesRoot() {
        return filesRoot;
    }


    public interface RootDirListener {
        void onRootChanged();
    }
}
