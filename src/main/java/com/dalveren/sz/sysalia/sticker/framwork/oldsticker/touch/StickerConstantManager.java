/*
 * Keeps one process-wide touch record, reached through getInstance, that works as a lock so only
 * one sticker at a time owns the touch. Both methods are synchronized on the instance and create
 * the record on first use. The record holds only an owner id and a flag, and ConstantEntity can
 * write it to a Parcel.
 */
package com.dalveren.sz.sysalia.sticker.framwork.oldsticker.touch;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import app.log3.MediaLog;

public class StickerConstantManager {

    public static volatile StickerConstantManager instance;

    public ConstantEntity entity = new ConstantEntity();

    public static synchronized StickerConstantManager getInstance() {
        if (instance == null) {
            synchronized (StickerConstantManager.class) {
                if (instance == null) {
                    instance = new StickerConstantManager();
                }
            }
        }
        return instance;
    }

    /**
     * Writes the record as a nested parcelable and reads it back with TouchViewData's class
     * loader.
     */
    @Keep
    public static class ConstantEntity implements Parcelable {
        //对于需要恢复的变量，一定要通过字段保存
        private TouchViewData touchViewData;

        public static final Creator<ConstantEntity> CREATOR = new Creator<ConstantEntity>() {
            @Override
            public ConstantEntity createFromParcel(Parcel in) {
                return new ConstantEntity(in);
            }

            @Override
            public ConstantEntity[] newArray(int size) {
                return new ConstantEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(touchViewData, flags);
        }

        public ConstantEntity() {
        }

        public ConstantEntity(Parcel in) {
            touchViewData = in.readParcelable(TouchViewData.class.getClassLoader());
        }
    }

    /**
     * Returns the one shared flag whatever id is passed, so true means some sticker holds the
     * lock, maybe a different one. An empty or null id returns false. A record created here stores
     * the id but leaves the flag false.
     */
    public synchronized boolean isTouching(String id) {
        if (TextUtils.isEmpty(id)) return false;
        if (entity.touchViewData == null) {
            entity.touchViewData = new TouchViewData(id);
        }
        MediaLog.logDebug("StickerConstantManager", "stickerID: " + id + " is touching");
        return entity.touchViewData.isTouching;
    }

    /**
     * Taking the lock replaces the owner with id. Releasing clears the flag only when id is the
     * current owner, so a release from any other sticker leaves the lock held. Empty or null ids
     * are ignored.
     */
    public synchronized void setTouching(String id, boolean touching) {
        MediaLog.logDebug("StickerConstantManager", "stickerID: " + id + " set touching");
        if (TextUtils.isEmpty(id)) return;
        if (entity.touchViewData == null) {
            entity.touchViewData = new TouchViewData(id);
        }
        if (touching) {
            entity.touchViewData.isTouching = true;
            entity.touchViewData.id = id;
        }else {
            if (id.equals(entity.touchViewData.id)) {
                entity.touchViewData.isTouching = false;
            }
        }
    }
}
