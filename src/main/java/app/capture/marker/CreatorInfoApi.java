/*
 * Host-side contract for looking up a creator's info model by id, answered through a
 * ResultCallback.
 */
package app.capture.marker;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.config.SSZMediaCreatorInfoModel;

public interface CreatorInfoApi {
    void fetchCreatorInfo(String creatorId, @NonNull ResultCallback<SSZMediaCreatorInfoModel> callback);
}
