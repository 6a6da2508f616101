/*
 * Loads a JSON map of tracking-event definitions from the app's assets and hands out per-event
 * entities parsed from it. getInstance builds the single loader, and its constructor parses the
 * asset into the static eventConfig. getEventEntity then reads named entries from that shared
 * object and falls back to an empty entity.
 */
package app.media.track;

import android.content.Context;
import android.content.res.AssetManager;

import app.log3.MediaLog;
import app.files.IoUtils;
import app.files.StringUtils;

import com.dalveren.sz.sysalia.external.SSZMediaTrackEventEntity;
import com.dalveren.sz.sysalia.mediautils.utils.GsonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class EventConfigLoader {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * loader to other threads.
     */
    public static volatile EventConfigLoader instance;
    public static JSONObject eventConfig;

    public static EventConfigLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (EventConfigLoader.class) {
                if (instance == null) {
                    // Using the application context keeps the singleton from holding an Activity.
                    instance = new EventConfigLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public EventConfigLoader(Context context) {
        loadConfig(context);
    }

    public SSZMediaTrackEventEntity getEventEntity(String eventName) {
        SSZMediaTrackEventEntity eventEntity = null;
        if (!StringUtils.isEmpty(eventName) && eventConfig != null) {
            try {
                // A missing or non-object entry throws JSONException, which is logged and yields
                // the default entity, so this method never returns null.
                eventEntity = GsonUtils.fromJson(eventConfig.getJSONObject(eventName).toString(), SSZMediaTrackEventEntity.class);
            } catch (JSONException e) {
                MediaLog.logVerbose("media sdk", e.toString());
            }
        }
        if (eventEntity == null) {
            eventEntity = new SSZMediaTrackEventEntity();
        }
        return eventEntity;
    }

    public final void loadConfig(Context context) {
        InputStream is = null;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            is = assetManager.open("media-sdk-events.json");
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without newlines, which JSON parsing tolerates between tokens.
                sb.append(line);
            }
            eventConfig = new JSONObject(sb.toString());
        } catch (IOException e) {
            MediaLog.logVerbose("media sdk", e.toString());
        } catch (JSONException e) {
            MediaLog.logVerbose("media sdk", e.toString());
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

}
