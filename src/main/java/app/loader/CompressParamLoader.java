/*
 * Reads the compression parameters from a bundled asset JSON file and keeps them in a lazily
 * created process-wide instance, so later calls reuse the cached object.
 */
package app.loader;

import android.content.Context;

import com.dalveren.sz.sysalia.data.SSZMediaCompressParam;
import com.dalveren.sz.sysalia.mediautils.utils.GsonUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.files.IoUtils;
import app.log3.MediaLog;

public class CompressParamLoader {
    public volatile static CompressParamLoader instance;
    public SSZMediaCompressParam compressParam;

    /**
     * Double-checked locking on the volatile field makes sure only one instance is created, even
     * when the first calls come from several threads.
     */
    public static CompressParamLoader getInstance() {
        if (instance == null) {
            synchronized (CompressParamLoader.class) {
                if (instance == null) {
                    instance = new CompressParamLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until loadLocalParams has stored a result.
     */
    public SSZMediaCompressParam.Platform getPlatform() {
        if (compressParam != null) {
            return compressParam.getAndroid();
        }
        return null;
    }

    public SSZMediaCompressParam loadLocalParams(Context context) {
        if (compressParam != null) {
            return compressParam;
        }
        StringBuilder sb = new StringBuilder();
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            inputStream = context.getAssets().open("media-sdk-compress-config.json");
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // Lines are joined without separators, which is harmless for JSON because newlines
            // there are only whitespace.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            SSZMediaCompressParam param = GsonUtils.fromJson(sb.toString(), SSZMediaCompressParam.class);
            // Params without an Android section are not cached, so the method returns null and the
            // next call reads the asset again.
            if (param != null && param.getAndroid() != null) {
                compressParam = param;
            }
        } catch (Exception e) {
            MediaLog.logThrowable(e, "SSZMediaCompressParam loadLocalMediaCompressParams error");
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(reader);
        }
        return compressParam;
    }
}
