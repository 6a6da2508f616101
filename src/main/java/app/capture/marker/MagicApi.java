package app.capture.marker;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.config.SSZMediaMagicModel;
import com.dalveren.sz.sysalia.config.SSZRecommendedMagicConfigs;
import com.dalveren.sz.sysalia.data.SSZSysaLiaDeviceInfo;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicTable;

import java.util.ArrayList;

import app.download.DownloadCallback;
import provider.MagicListCallback;

/**
 * Every lookup reports through a non-null callback rather than returning a value.
 */
public interface MagicApi {
    void fetchMagicTables(int page, int categoryId, int locationType, SSZSysaLiaDeviceInfo deviceInfo, @NonNull ResultCallback<ArrayList<SSZMediaMagicTable>> callback);
    void fetchMagicList(String tabId, int magicSource, int scene, int locationType, SSZSysaLiaDeviceInfo deviceInfo, @NonNull MagicListCallback callback);
    void fetchMagicModel(String magicId, int channelId, @NonNull ResultCallback<SSZMediaMagicModel> callback);
    void fetchRecommendedConfigs(int channelId, @NonNull ResultCallback<SSZRecommendedMagicConfigs> callback);
    /**
     * Downloads report through DownloadCallback instead of ResultCallback.
     */
    void downloadMagic(String magicId, int locationType, int channelId, int UuidType, SSZSysaLiaDeviceInfo deviceInfo, @NonNull DownloadCallback callback);
}
