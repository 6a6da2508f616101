/*
 * Writes background-music files into the disk cache for actions whose resType is 104, with no
 * unzip step. On success it commits the entry under the uuid's md5 key, writes the record file and
 * then signals completion.
 */
package media.writer;

import app.media.file.MediaWriteAction;

import app.cache3.CacheManager2;

import cache.disk.DiskCacheManager;
import cache.disk.FileStorage;

import app.cache.manager.FileUtils;

import app.log3.MediaLog;

public class BgmWriteHandler extends WriteHandler {
    public static final String TAG = "b";

    public BgmWriteHandler() {
        super(104);
    }

    @Override
    public boolean doWrite(MediaWriteAction action) {
        final String uuid = action.getUuid();
        // The fourth argument is the flag the effect and magic handlers take from
        // action.isEnabled(); here it is fixed at false.
        boolean success = DiskCacheManager.getInstance().getHelper(action.getResType())
                .putFile(uuid, action.getFileName(), action.getInputStream(),
                        false, action.getMd5(), action.getCallback());
        if (success) {
            // The commit and the record file happen only after putFile succeeds, so a failed write
            // leaves no committed entry.
            CacheManager2.getInstance().commit(action.getResType(), FileUtils.toMd5Key(action.getUuid()));
            FileStorage.writeRecordTxt(action);
            // Completion is signalled only on success and only when a callback is set.
            if (action.getCallback() != null) {
                MediaLog.logDebug(TAG, " SSZMediaBGMWriter handleWrite: write bgm complete uuid : " + uuid);
                action.getCallback().onComplete();
            }
        }
        return success;
    }
}
