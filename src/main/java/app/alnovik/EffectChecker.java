/*
 * Validates a cached type-106 resource and reports through the action's result callback: failures
 * call onStart, successes call onOutput with the resource path. The path comes from the disk-cache
 * helper for the action's type and uuid, and its md5 record must match before anything else is
 * looked at. Disabled actions succeed only when a file name is given and found in that directory.
 * Enabled actions succeed at once when the file is absent, and otherwise unzip again off the main
 * thread before reporting.
 */
package app.alnovik;

import android.text.TextUtils;

import app.cache.manager.FileUtils;
import app.filecheck.RecordChecker;
import app.log3.MediaLog;
import app.media.file.MediaWriteAction;
import cache.disk.DiskCacheManager;
import cache.disk.DiskLruCacheHelper;

public class EffectChecker extends CheckHandler {

    public EffectChecker() {
        super(106);
    }

    @Override
    public void check(final MediaWriteAction action) {
        final DiskLruCacheHelper helper = DiskCacheManager.getInstance().getHelper(action.getResType());
        final String zipPath = helper.getResourcePath(action.getResType(), action.getUuid());
        // A record mismatch ends the check; with no callback registered nothing is reported or
        // logged.
        if (!RecordChecker.isRecordMatch(action.getMd5(), zipPath)) {
            if (action.getResultCallback() != null) {
                action.getResultCallback().onStart();
                MediaLog.logNotice("SSZMediaEffectChecker", "handleCheck: " +
                        "--------> magic md5 check filed");
            }
            return;
        }
        // Computed once here and used by both the enabled and disabled branches.
        boolean fileInDir = FileUtils.isFileInDir(zipPath, action.getFileName());
        if (!action.isEnabled()) {
            if (TextUtils.isEmpty(action.getFileName())) {
                if (action.getResultCallback() != null) {
                    action.getResultCallback().onStart();
                }
                MediaLog.logNotice("SSZMediaEffectChecker", "handleCheck: --------> file " +
                        "name " +
                        "empty");
                return;
            }
            if (!fileInDir) {
                if (action.getResultCallback() != null) {
                    action.getResultCallback().onStart();
                }
                MediaLog.logNotice("SSZMediaEffectChecker", "handleCheck: --------> zip file " +
                        "not " +
                        "exist");
                return;
            }
            if (action.getResultCallback() != null) {
                action.getResultCallback().onOutput(zipPath);
                MediaLog.logDebug("SSZMediaEffectChecker", "handleCheck: check success 1");
            }
        } else {
            if (!fileInDir) {
                if (action.getResultCallback() != null) {
                    action.getResultCallback().onOutput(zipPath);
                    MediaLog.logDebug("SSZMediaEffectChecker", "handleCheck: check success 2");
                }
                return;
            }
            // Only reached when the enabled action's file is already in the directory.
            rezipAndCheck(helper, action, zipPath);
        }
    }

    /**
     * Returns immediately; the outcome arrives later through the callback, so callers can't rely
     * on it having been reported when check returns.
     */
    public final void rezipAndCheck(final DiskLruCacheHelper helper, final MediaWriteAction action, final String zipPath) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Runs on the background executor; the boolean result is carried to the main
                // thread, where the callback is invoked.
                final boolean unzipped = helper.unzip(action.getUuid(), action.getFileName(), null);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!unzipped) {
                            if (action.getResultCallback() != null) {
                                action.getResultCallback().onStart();
                            }
                            MediaLog.logNotice("SSZMediaEffectChecker", "run: reZipMagic failed");
                        } else {
                            if (action.getResultCallback() != null) {
                                action.getResultCallback().onOutput(zipPath);
                                MediaLog.logDebug("SSZMediaEffectChecker", "handleCheck: check success 3");
                            }
                        }
                    }
                });
            }
        });
    }
}
