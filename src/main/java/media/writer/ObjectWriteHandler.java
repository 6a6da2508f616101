/*
 * Writes the action's raw bytes to rootDir/fileName for resType 1002, as the data handler does,
 * and additionally logs the outcome. No callback is invoked.
 */
package media.writer;

import app.media.file.MediaWriteAction;

import cache.disk.FileStorage;

import app.log3.MediaLog;

public class ObjectWriteHandler extends WriteHandler {
    public static final String TAG = "g";

    public ObjectWriteHandler() {
        super(1002);
    }

    @Override
    public boolean doWrite(MediaWriteAction action) {
        boolean success = FileStorage.writeBytes(action.getData(),
                action.getRootDir(), action.getFileName());
        MediaLog.logDebug(TAG, " SSZMediaObjectWriter handleWrite: 写入obj结果: " + success);
        return success;
    }
}
