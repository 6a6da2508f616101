package media.writer;

import app.media.file.MediaWriteAction;

import cache.disk.DiskCacheManager;

import app.log3.MediaLog;

public class StickerWriteHandler extends WriteHandler {
    public static final String TAG = "h";

    public StickerWriteHandler() {
        super(103);
    }

    @Override
    public boolean doWrite(MediaWriteAction action) {
        // Stickers are stored as a plain stream keyed only by uuid, with no file name, md5 check,
        // unzip, commit or record file.
        boolean success = DiskCacheManager.getInstance().getHelper(action.getResType()).putStream(action.getUuid(),
                action.getInputStream(), action.getCallback());
        // The callback is told of completion only on success.
        if (success) {
            if (action.getCallback() != null) {
                action.getCallback().onComplete();
            }
            MediaLog.logDebug(TAG, " SSZMediaStickerWriter handleWrite: 写入成功 uuid: " + action.getUuid());
        }
        return success;
    }
}
