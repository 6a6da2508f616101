/*
 * Stores template packages for resType 101. putFile always receives true, but action.isEnabled()
 * still decides whether the stored file is unzipped. The unzip path then commits to CacheManager2
 * under the uuid's md5 key. Both paths write the record file and fire onComplete, and only on full
 * success.
 */
package media.writer;

import app.media.file.MediaWriteAction;

import app.cache3.CacheManager2;

import cache.disk.DiskCacheManager;
import cache.disk.DiskLruCacheHelper;
import cache.disk.FileStorage;

import app.cache.manager.FileUtils;

import app.log3.MediaLog;

public class TemplateWriteHandler extends WriteHandler {
    public static final String TAG = "i";

    public TemplateWriteHandler() {
        super(101);
    }

    @Override
    public boolean doWrite(MediaWriteAction action) {
        DiskLruCacheHelper helper = DiskCacheManager.getInstance().getHelper(action.getResType());
        //写入到disk里面
        boolean success = helper.putFile(action.getUuid(), action.getFileName(),
                action.getInputStream(), true, action.getMd5(), action.getCallback());
        if (!success) {
            MediaLog.logDebug(TAG, " SSZMediaTemplateWriter handleWrite: 写入template失败 uuid: " + action.getUuid());
            return false;
        }
        //是否需要解压
        if (!action.isEnabled()) {
            // The no-unzip path records the file but does not commit it to CacheManager2.
            FileStorage.writeRecordTxt(action);

            if (action.getCallback() != null) {
                action.getCallback().onComplete();
            }
            MediaLog.logDebug(TAG, " SSZMediaTemplateWriter handleWrite: 不需要解压 写入template成功 uuid: " + action.getUuid());
            return true;
        }
        //需要解压
        success = helper.unzip(action.getUuid(), action.getFileName(), action.getCallback());
        if (!success) return false;

        //提交
        CacheManager2.getInstance().commit(action.getResType(), FileUtils.toMd5Key(action.getUuid()));

        FileStorage.writeRecordTxt(action);

        if (action.getCallback() != null) {
            action.getCallback().onComplete();
        }
        MediaLog.logDebug(TAG, " SSZMediaTemplateWriter handleWrite: 需要解压 写入template成功 uuid: " + action.getUuid());
        return true;
    }
}
