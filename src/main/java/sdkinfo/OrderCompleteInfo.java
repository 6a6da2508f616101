package sdkinfo;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import chatitem.ChatItem;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The SDK-versions page's source: the SDK list the build writes to the asset sdk_versions.json (an
 * array of {name, author, time, version}); a build without it lists nothing. Read on the io scheduler.
 */
public class OrderCompleteInfo {

    static final String ASSET = "sdk_versions.json";

    public Single<List<ChatItem>> load(Context context) {
        return Single.fromCallable(() -> read(context)).subscribeOn(Schedulers.io());
    }

    private List<ChatItem> read(Context context) throws Exception {
        List<ChatItem> items = new ArrayList<>();
        String json;
        try (InputStream in = context.getAssets().open(ASSET)) {
            json = new String(readAll(in), StandardCharsets.UTF_8);
        } catch (FileNotFoundException e) {
            return items;
        }
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject sdk = array.getJSONObject(i);
            items.add(new ChatItem(sdk.optString("name"), sdk.optString("author"), sdk.optString("time"),
                    sdk.optString("name") + " " + sdk.optString("version")));
        }
        return items;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
