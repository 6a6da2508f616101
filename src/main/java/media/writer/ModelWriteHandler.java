/*
 * Stores model packages for resType 105. Every model is treated as an archive: putFile always gets
 * true, the file is always unzipped, and isEnabled is never read. Only after both steps succeed is
 * the entry committed, recorded and completed.
 */
package media.writer;

import app.media.file.MediaWriteAction;

import app.cache3.CacheManager2;

import cache.disk.DiskCacheManager;
import cache.disk.DiskLruCacheHelper;
import cache.disk.FileStorage;

import app.cache.manager.FileUtils;

import app.log3.MediaLog;

public class ModelWriteHandler extends WriteHandler {
    public static final String TAG = "f";

    public ModelWriteHandler() {
        super(105);
    }

    @Override
    public boolean doWrite(MediaWriteAction action) {
        DiskLruCacheHelper helper = DiskCacheManager.getInstance().getHelper(action.getResType());
        //写入到disk里面
        boolean success = helper.putFile(action.getUuid(), action.getFileName(),
                action.getInputStream(), true, action.getMd5(), action.getCallback());
        if (!success) {
            MediaLog.logDebug(TAG, " SSZMediaModelWriter handleWrite: 写入model失败 uuid: " + action.getUuid());
            return false;
        }
        //解压
        success = helper.unzip(action.getUuid(), action.getFileName(), action.getCallback());
        // A failed unzip returns false before the commit, so CacheManager2 never sees a
        // half-extracted model.
        if (!success) return false;

        //提交
        CacheManager2.getInstance().commit(action.getResType(), FileUtils.toMd5Key(action.getUuid()));

        // The record file is written after the commit, mirroring the other archive handlers.
        FileStorage.writeRecordTxt(action);

        if (action.getCallback() != null) {
            action.getCallback().onComplete();
        }
        MediaLog.logDebug(TAG, " SSZMediaModelWriter handleWrite: 写入model成功 uuid: " + action.getUuid());
        return true;
    }
}
