/*
 * Fetches music categories and paged music lists through the music library provider of the media
 * job named by a request id, and passes the results or errors to a caller callback.
 */
package app.loader;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.config.SSZMediaMusicListResponseModel;
import com.dalveren.sz.sysalia.data.SSZMediaError;
import com.dalveren.sz.sysalia.data.SSZMediaMusicCategory;

import app.ids.StringRes2;
import callback.ResultCallback;
import x5.ResourceUtils;

import java.util.List;

public class MusicLibraryLoader {

    public static void loadMusicCategories(String requestId,
                                            ResultCallback callback) {
        // The failure tip is read before the lookup so it is ready for the missing-job case, and
        // it is used only there.
        String tipError = ResourceUtils.getString(StringRes2.requestFailedTip);
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(requestId);
        // With no job for this id, or a job without a music provider, the caller gets code -1 and
        // the tip, and no fetch runs.
        if (job == null || job.getMusicLibProvider() == null) {
            if (callback != null) {
                callback.onError(-1, tipError);
            }
            return;
        }
        job.getMusicLibProvider().fetchMusicCategories(new app.capture.marker.ResultCallback<List<SSZMediaMusicCategory>>() {
            @Override
            public void onSuccess(List<SSZMediaMusicCategory> sszMediaMusicCategories) {
                if (callback != null) {
                    // Results are forwarded with an empty source string; provider errors keep
                    // their own code and message.
                    callback.onSuccess(sszMediaMusicCategories, "");
                }
            }

            @Override
            public void onError(SSZMediaError error) {
                if (callback != null) {
                    callback.onError(error.errorCode, error.errorMsg);
                }
            }
        });
    }


    /**
     * The page cursor, limit and category are passed to the provider unchanged.
     */
    public static void loadMusicList(String requestId,
                                      String pageContext,
                                      int limit,
                                      int categoryId,
                                      ResultCallback callback) {
        String tipError = ResourceUtils.getString(StringRes2.requestFailedTip);
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(requestId);
        // Same job and provider check as for categories, answering code -1 with the localized tip.
        if (job == null || job.getMusicLibProvider() == null) {
            if (callback != null) {
                callback.onError(-1, tipError);
            }
            return;
        }
        job.getMusicLibProvider().fetchMusicList(pageContext, limit, categoryId, new app.capture.marker.ResultCallback<SSZMediaMusicListResponseModel>() {
            @Override
            public void onSuccess(SSZMediaMusicListResponseModel responseModel) {
                if (callback != null) {
                    callback.onSuccess(responseModel, "");
                }
            }

            @Override
            public void onError(SSZMediaError error) {
                if (callback != null) {
                    // The provider's error code and message are forwarded unchanged, unlike
                    // CacheConfigLoader, which swaps in a localized tip.
                    callback.onError(error.errorCode, error.errorMsg);
                }
            }
        });
    }
}
