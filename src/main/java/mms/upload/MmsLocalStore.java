/*
 * Key/value store for the upload module, kept in one private preferences file named
 * name_sp_mms_upload_local_store and reached through SafelySpManager once the upload initializer
 * has an app context. The typed helpers build fixed keys for per-type signature info and for the
 * speed-map JSON, and all of them route through the two generic accessors.
 */
package mms.upload;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import com.dalveren.foody.common.framework.sp.SafelySpManager;

import imageupload.UploadInitializer;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MmsLocalStore {
    /**
     * Returns "" for a missing key, and null when no app context is set or the read throws.
     */
    @Nullable
    public static String getLocalStoreValue(@NonNull String key) {
        try {
            if (UploadInitializer.getAppContext() != null) {
                UploadInitializer.getAppContext();
                return SafelySpManager.getSafelySp("name_sp_mms_upload_local_store", Context.MODE_PRIVATE).getString(key, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void putLocalStoreValue(@NonNull String key, @Nullable String value) {
        // A null value is ignored, so this method can never clear a stored key.
        if (value == null) {
            return;
        }
        // Without an app context the write is dropped without any signal to the caller.
        if (UploadInitializer.getAppContext() != null) {
            try {
                UploadInitializer.getAppContext();
                SafelySpManager.getSafelySp("name_sp_mms_upload_local_store", Context.MODE_PRIVATE)
                        .edit()
                        .putString(key, value)
                        .apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /********************************************分類封装**********************************************/

    @NonNull
    public static String buildSignatureKey(int type) {
        // e.g. type 3 gives key_mms_upload_signature_info_list_video_3, so each type is stored
        // under its own key.
        return "key_mms_upload_signature_info_list_video_" + type;//这个是有 type 的差异的，会传参进来
    }

    @Nullable
    public static String getSignatureInfo(int type) {
        return getLocalStoreValue(buildSignatureKey(type));
    }

    @Nullable
    public static String getSpeedMapJson() {
        return getLocalStoreValue("key_mms_upload_video_speed_map");
    }

    @WorkerThread
    public static void saveSpeedMapJson(@Nullable String json) {
        putLocalStoreValue("key_mms_upload_video_speed_map", json);
    }

    /**
     * 这个方法，要注意不要在主线程执行；否则阻断主线程的做法，风险还是很大的
     */
    @WorkerThread
    public static void saveSignatureInfo(@Nullable String info, int type) {
        putLocalStoreValue(buildSignatureKey(type), info);
    }
}
