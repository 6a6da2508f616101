/*
 * Checks a cached type-102 resource before its path is handed out, reporting failure with onStart
 * and success with onOutput on the action's callback. The md5 record for the helper's path is
 * verified first. Then, depending on isEnabled, the code either requires the named file to already
 * be in that directory or unpacks it again. The unzip runs through runAsync and its result is
 * posted back with runOnMainThread, so that path completes after check returns.
 */
package app.alnovik;

import android.text.TextUtils;

import app.cache.manager.FileUtils;
import app.filecheck.RecordChecker;
import app.log3.MediaLog;
import app.media.file.MediaWriteAction;
import cache.disk.DiskCacheManager;
import cache.disk.DiskLruCacheHelper;

/**
 * magic是zip包，需要解压使用
 */
public class MagicChecker extends CheckHandler {

    public MagicChecker() {
        super(102);
    }

    @Override
    public void check(final MediaWriteAction action) {
        final DiskLruCacheHelper helper = DiskCacheManager.getInstance().getHelper(action.getResType());
        final String zipPath = helper.getResourcePath(action.getResType(), action.getUuid());
        // Checked before any file lookup; a mismatch stops here and, when no callback is set,
        // leaves no log line either.
        if (!RecordChecker.isRecordMatch(action.getMd5(), zipPath)) {
            if (action.getResultCallback() != null) {
                action.getResultCallback().onStart();
                MediaLog.logNotice("SSZMediaMagicChecker", "handleCheck: " +
                        "--------> magic md5 check filed");
            }
            return;
        }
        boolean fileInDir = FileUtils.isFileInDir(zipPath, action.getFileName());
        // Disabled path: an empty file name and a file missing from the directory are both
        // failures; only a present file yields the path.
        if (!action.isEnabled()) {
            if (TextUtils.isEmpty(action.getFileName())) {
                if (action.getResultCallback() != null) {
                    action.getResultCallback().onStart();
                }
                MediaLog.logNotice("SSZMediaMagicChecker", "handleCheck: --------> file " +
                        "name " +
                        "empty");
                return;
            }
            if (!fileInDir) {
                if (action.getResultCallback() != null) {
                    action.getResultCallback().onStart();
                }
                MediaLog.logNotice("SSZMediaMagicChecker", "handleCheck: --------> zip file " +
                        "not " +
                        "exist");
                return;
            }
            if (action.getResultCallback() != null) {
                action.getResultCallback().onOutput(zipPath);
                MediaLog.logDebug("SSZMediaMagicChecker", "handleCheck: check success 1");
            }
        } else {
            // The enabled path inverts the lookup: a missing file is reported as success right
            // away, and a present one triggers a fresh unzip.
            if (!fileInDir) {
                if (action.getResultCallback() != null) {
                    action.getResultCallback().onOutput(zipPath);
                    MediaLog.logDebug("SSZMediaMagicChecker", "handleCheck: check success 2");
                }
                return;
            }
            rezipAndCheck(helper, action, zipPath);
        }
    }

    public final void rezipAndCheck(final DiskLruCacheHelper helper, final MediaWriteAction action, final String zipPath) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Runs on the background thread; its boolean result decides between onStart and
                // onOutput once back on the main thread.
                final boolean unzipped = helper.unzip(action.getUuid(), action.getFileName(), null);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!unzipped) {
                            if (action.getResultCallback() != null) {
                                action.getResultCallback().onStart();
                            }
                            MediaLog.logNotice("SSZMediaMagicChecker", "run: reZipMagic failed");
                        } else {
                            if (action.getResultCallback() != null) {
                                action.getResultCallback().onOutput(zipPath);
                                MediaLog.logDebug("SSZMediaMagicChecker", "handleCheck: check success 3");
                            }
                        }
                    }
                });
            }
        });
    }
}
