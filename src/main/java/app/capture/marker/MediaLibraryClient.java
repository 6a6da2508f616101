package app.capture.marker;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.config.SSZMediaMusicListResponseModel;
import com.dalveren.sz.sysalia.config.SSZMediaTemplateModel;
import com.dalveren.sz.sysalia.data.SSZMediaError;
import com.dalveren.sz.sysalia.data.SSZMediaMusicCategory;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.support2.GlobalConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import runtime.AppRuntimeConfig;

/**
 * The driver app's music and template lists for a media job (its MusicApi and TemplateApi): asked
 * from the driver backend under GlobalConfig's foody base URL with the SDK's HTTP client
 * (AppRuntimeConfig); the answer's data is the SDK's own list model.
 */
public class MediaLibraryClient implements MusicApi, TemplateApi {
    public static final String MUSIC_CATEGORIES = "api/driver/media/music/categories";
    public static final String MUSIC_LIST = "api/driver/media/music/list";
    public static final String TEMPLATES = "api/driver/media/templates";

    private static final Gson GSON = new Gson();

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
