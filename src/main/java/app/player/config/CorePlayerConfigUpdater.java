/*
 * Parses a JSON config string and stores the core_player data string in shared preferences only
 * when the status is 0 and the data is non-empty; otherwise the previously stored value is kept. A
 * nested holder class supplies the single shared instance.
 */
package app.player.config;

import android.text.TextUtils;

import com.dalveren.foody.common.framework.sp.SafelySpManager;

import org.json.JSONObject;

import app.AppContextHolder;
import bratemex.MmsLogger;

/**
 * 解析 core player 配置并缓存到本地
 */
public class CorePlayerConfigUpdater {

    private final static String LOG_TAG = "MMCPlayerConfigUpdater";

    public static CorePlayerConfigUpdater getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {

        public static final CorePlayerConfigUpdater instance = new CorePlayerConfigUpdater();

        public static CorePlayerConfigUpdater getInstance() {
            return instance;
        }
    }

    public final void saveConfig(String config) {
        // Returns without saving when no application context is available. Errors from the
        // preferences are printed, not thrown.
        if (AppContextHolder.getContext() == null) {
            return;
        }
        AppContextHolder.getContext();
        String spFileName = "mmc-sp-core-player";
        String key = "mmc-edp-config-coreplayer";
        try {
            SafelySpManager.getSafelySp(spFileName, 0).edit().putString(key, config).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parseConfig(String config) {
        // The contains check skips JSON parsing for strings that cannot hold this section.
        if (!TextUtils.isEmpty(config) && config.contains("core_player")) {
            boolean enable = false;
            String data = "";
            try {
                JSONObject jSONObject = new JSONObject(config).getJSONObject("data");
                JSONObject corePlayer = jSONObject.getJSONObject("core_player");
                // For example, {"data":{"core_player":{"status":0,"data":"x"}}} saves "x", while a
                // status of 1 saves nothing.
                enable = corePlayer.getInt("status") == 0;
                data = corePlayer.getString("data");
            } catch (Throwable e) {
                MmsLogger.error(LOG_TAG, "get core player config error " + e.toString());
            }
            if (enable && !TextUtils.isEmpty(data)) {
                // 配置正确的情况下才缓存在本地，否则用上次的配置
                saveConfig(data);
            }
        }
    }
}
