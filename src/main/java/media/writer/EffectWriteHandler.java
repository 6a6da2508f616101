/*
 * Stores effect resources for resType 106. When action.isEnabled() is false, the file is stored
 * and recorded as it is. Otherwise the stored file is unzipped, then committed under the uuid's
 * md5 key and recorded. Completion is signalled only once the chosen path has fully succeeded.
 */
package media.writer;

import app.media.file.MediaWriteAction;

import app.cache3.CacheManager2;

import cache.disk.DiskCacheManager;
import cache.disk.DiskLruCacheHelper;
import cache.disk.FileStorage;

import app.cache.manager.FileUtils;

import app.log3.MediaLog;

public class EffectWriteHandler extends WriteHandler {
    public static final String TAG = "d";

    public EffectWriteHandler() {
        super(106);
    }

    @Override
    public boolean doWrite(MediaWriteAction action) {
        DiskLruCacheHelper helper = DiskCacheManager.getInstance().getHelper(action.getResType());
        // isEnabled is passed through so the helper knows whether the stored file will be unzipped
        // afterwards.
        boolean result = helper.putFile(action.getUuid(), action.getFileName(),
                action.getInputStream(), action.isEnabled(),
                action.getMd5(), action.getCallback());
        if (!result) {
            return false;
        }

        //没有压缩包只记录
        if (!action.isEnabled()) {
            // In this branch only the record file is written; CacheManager2 gets no commit, unlike
            // the unzip path.
            FileStorage.writeRecordTxt(action);
            if (action.getCallback() != null) {
                MediaLog.logDebug(TAG, " SSZMediaEffectWriter handleWrite: 不需要解压 写入完成 uuid: " + action.getUuid());
                action.getCallback().onComplete();
            }
            return true;
        }

        //有压缩包解压
        result = helper.unzip(action.getUuid(), action.getFileName(), action.getCallback());
        if (!result) return false;
        // The commit happens only after a successful unzip, so a failed unzip leaves the entry
        // uncommitted and returns false.
        CacheManager2.getInstance().commit(action.getResType(), FileUtils.toMd5Key(action.getUuid()));
        FileStorage.writeRecordTxt(action);
        if (action.getCallback() != null) {
            action.getCallback().onComplete();
        }

        MediaLog.logDebug(TAG, " SSZMediaEffectWriter handleWrite: 需要解压 写入完成 uuid: " + action.getUuid());
        return true;
    }
}
