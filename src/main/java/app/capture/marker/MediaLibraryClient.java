package app.capture.marker;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.config.SSZMediaMagicModel;
import com.dalveren.sz.sysalia.config.SSZMediaMusicListResponseModel;
import com.dalveren.sz.sysalia.config.SSZMediaTemplateModel;
import com.dalveren.sz.sysalia.config.SSZRecommendedMagicConfigs;
import com.dalveren.sz.sysalia.data.SSZMediaError;
import com.dalveren.sz.sysalia.data.SSZMediaMusicCategory;
import com.dalveren.sz.sysalia.data.SSZSysaLiaDeviceInfo;
import com.dalveren.sz.sysalia.data.SSZTransitionEffectModel;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicTable;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.cache.manager.CacheManager2;
import app.download2.DownloadClient;
import app.download2.DownloadListener;
import app.download2.DownloadRequest;
import app.media2.MediaItem;
import app.support2.GlobalConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import provider.EffectsCallback;
import provider.MagicListCallback;
import runtime.AppRuntimeConfig;

/**
 * The driver app's music, template, magic and transition lists for a media job (its MusicApi,
 * TemplateApi, MagicApi and effects provider): asked from the driver backend under GlobalConfig's
 * foody base URL with the SDK's HTTP client (AppRuntimeConfig); the answer's data is the SDK's own
 * list model.
 */
public class MediaLibraryClient implements MusicApi, TemplateApi, MagicApi, MediaItemListener {
    public static final String MUSIC_CATEGORIES = "api/driver/media/music/categories";
    public static final String MUSIC_LIST = "api/driver/media/music/list";
    public static final String TEMPLATES = "api/driver/media/templates";
    public static final String MAGIC_TABS = "api/driver/media/magic/tabs";
    public static final String MAGIC_LIST = "api/driver/media/magic/list";
    public static final String MAGIC_MODEL = "api/driver/media/magic/model";
    public static final String MAGIC_RECOMMENDED = "api/driver/media/magic/recommended";
    public static final String TRANSITIONS = "api/driver/media/transitions";

    private static final Gson GSON = new Gson();

    /** Made on the first magic download. */
    private DownloadClient downloads;

    @Override
    public void fetchMusicCategories(@NonNull ResultCallback<List<SSZMediaMusicCategory>> callback) {
        get(url(MUSIC_CATEGORIES).build(), new TypeToken<List<SSZMediaMusicCategory>>() { }.getType(), callback);
    }

    @Override
    public void fetchMusicList(String pageContext, int limit, int categoryId, @NonNull ResultCallback<SSZMediaMusicListResponseModel> callback) {
        // The server's cursor is the next page's number (its answer's pageContext); "" is the first page.
        HttpUrl url = url(MUSIC_LIST)
                .addQueryParameter("page_num", pageContext == null || pageContext.isEmpty() ? "1" : pageContext)
                .addQueryParameter("page_size", String.valueOf(limit))
                .addQueryParameter("category_id", String.valueOf(categoryId))
                .build();
        get(url, SSZMediaMusicListResponseModel.class, callback);
    }

    @Override
    public void fetchTemplates(@NonNull ResultCallback<ArrayList<SSZMediaTemplateModel>> callback) {
        get(url(TEMPLATES).build(), new TypeToken<ArrayList<SSZMediaTemplateModel>>() { }.getType(), callback);
    }

    @Override
    public void fetchMagicTables(int page, int categoryId, int locationType, SSZSysaLiaDeviceInfo deviceInfo, @NonNull ResultCallback<ArrayList<SSZMediaMagicTable>> callback) {
        get(url(MAGIC_TABS).build(), new TypeToken<ArrayList<SSZMediaMagicTable>>() { }.getType(), callback);
    }

    /** A tab's magics: the server's magic models, each the panel's entity. */
    @Override
    public void fetchMagicList(String tabId, int magicSource, int scene, int locationType, SSZSysaLiaDeviceInfo deviceInfo, @NonNull MagicListCallback callback) {
        get(url(MAGIC_LIST).addQueryParameter("tab_id", tabId).build(), new TypeToken<List<SSZMediaMagicModel>>() { }.getType(), new ResultCallback<List<SSZMediaMagicModel>>() {
            @Override
            public void onSuccess(List<SSZMediaMagicModel> models) {
                List<SSZMediaMagicEffectEntity> magics = new ArrayList<>();
                for (SSZMediaMagicModel model : models) {
                    magics.add(new SSZMediaMagicEffectEntity(model));
                }
                callback.onSuccess(magics);
            }

            @Override
            public void onError(SSZMediaError error) {
                callback.onError(error);
            }
        });
    }

    @Override
    public void fetchMagicModel(String magicId, int channelId, @NonNull ResultCallback<SSZMediaMagicModel> callback) {
        get(url(MAGIC_MODEL).addQueryParameter("id", magicId).build(), SSZMediaMagicModel.class, callback);
    }

    @Override
    public void fetchRecommendedConfigs(int channelId, @NonNull ResultCallback<SSZRecommendedMagicConfigs> callback) {
        get(url(MAGIC_RECOMMENDED).build(), SSZRecommendedMagicConfigs.class, callback);
    }

    /** The magic's zip, from the URL its model names, into the SDK's magic cache (type 102) under its id. */
    @Override
    public void downloadMagic(String magicId, int locationType, int channelId, int UuidType, SSZSysaLiaDeviceInfo deviceInfo, @NonNull DownloadListener callback) {
        fetchMagicModel(magicId, channelId, new ResultCallback<SSZMediaMagicModel>() {
            @Override
            public void onSuccess(SSZMediaMagicModel model) {
                String url = model.getMagicZipUrl();
                DownloadRequest request = new DownloadRequest.Builder().setUrl(url)
                        .setDirectory(CacheManager2.getInstance().getCacheCore().generateResourcePath(102, magicId))
                        .setFileName(url.substring(url.lastIndexOf('/') + 1)).setType(102).setSource(magicId)
                        .setExtraInfo(model.getMagicZipMD5()).setNeedUnzip(true).build();
                if (downloads == null) {
                    downloads = new DownloadClient(AppRuntimeConfig.getInstance().getNetworkConfig().getClient());
                }
                downloads.enqueue(downloads.createTask(request), callback);
            }

            @Override
            public void onError(SSZMediaError error) {
                callback.onError(null, 0, 0, new IOException(error.errorCode + ": " + error.errorMsg));
            }
        });
    }

    /** The transitions the server lists after lastEffectId ("-1": from the first). */
    @Override
    public void fetchTransitionEffects(String lastEffectId, int type, @NonNull EffectsCallback callback) {
        get(url(TRANSITIONS).addQueryParameter("last_id", lastEffectId).build(), new TypeToken<List<SSZTransitionEffectModel>>() { }.getType(), callback);
    }

    /** No page hands the library media items one by one. */
    @Override
    public void onItem(String requestUUID, int index, @NonNull MediaItem item) {
    }

    private static HttpUrl.Builder url(String path) {
        return HttpUrl.get(GlobalConfig.INSTANCE.getFoodyBaseUrl() + path).newBuilder();
    }

    private static <T> void get(HttpUrl url, Type type, ResultCallback<T> callback) {
        Request request = new Request.Builder().url(url).get().build();
        AppRuntimeConfig.getInstance().getNetworkConfig().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onError(new SSZMediaError(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try (Response r = response) {
                    String body = r.body() == null ? "" : r.body().string();
                    JsonObject json = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                    int code = json.has("code") ? json.get("code").getAsInt() : r.code();
                    if (!r.isSuccessful() || code != 0) {
                        String msg = json.has("msg") ? json.get("msg").getAsString() : r.message();
                        callback.onError(new SSZMediaError(code != 0 ? code : r.code(), msg));
                        return;
                    }
                    T data = GSON.fromJson(json.get("data"), type);
                    callback.onSuccess(data);
                } catch (Exception e) {
                    callback.onError(new SSZMediaError(-1, String.valueOf(e.getMessage())));
                }
            }
        });
    }
}
