/*
 * Parses endpoint config JSON shaped as {"data":{name:config,...}} into a map from endpoint name
 * to raw JSON text. The entry point parseEndpointModels runs parseAllEndpointModels, which calls
 * parseData and then updateModel for each accepted key, and then buildAllConfigsJson to rebuild
 * the "all_configs" entry. It then reparses that combined text into a ConfigModel with Gson and
 * has EndpointChangeNotifier report the updated keys. The map is shared with callers through
 * getEndpointConfigs. Only parseAllEndpointModels is synchronized.
 */
package app.endpoint;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.gson.Gson;
import com.dalveren.sz.endpoint.endpointservice.model.ConfigModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import bratemex.MmsLogger;
import notifier.EndpointChangeNotifier;

/**
 * <p>
 * MMSEndpointModel管理类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class EndpointModelManagerImp {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    public static volatile EndpointModelManagerImp instance = null;
    /**
     * Holds JSON text per endpoint plus the combined "all_configs" entry. Entries are only added
     * or overwritten here, never removed, even on a full-scope update.
     */
    @NonNull
    public final Map<String, String> endpointModels = new HashMap<>();
    /**
     * Stays null until parseConfigModel finds a "data" object. A failed parse keeps the previous
     * model.
     */
    @Nullable
    public ConfigModel configModel = null;

    public static EndpointModelManagerImp getInstance() {
        if (instance == null) {
            synchronized (EndpointModelManagerImp.class) {
                if (instance == null) {
                    instance = new EndpointModelManagerImp();
                }
            }
        }
        return instance;
    }

    public final String buildAllConfigsJson() {
        long startTime = System.nanoTime();
        StringBuilder allConfigsBuilder = new StringBuilder();
        // Values are appended verbatim because they are already JSON text. Order follows HashMap
        // iteration. Example: a={"x":1} and b=7 give {"data":{"a":{"x":1},"b":7}}.
        for (String endpoint : endpointModels.keySet()) {
            if (!TextUtils.isEmpty(endpoint)) {
                String endpointConfig = endpointModels.get(endpoint);
                // Skips "all_configs" so the combined JSON never nests its own previous copy.
                if (!TextUtils.isEmpty(endpointConfig) && !endpoint.equals("all_configs")) {
                    allConfigsBuilder.append('"').append(endpoint).append('"')
                            .append(':').append(endpointConfig).append(',');
                }
            }
        }
        // With no qualifying entries this returns null, and the caller then stores null under
        // "all_configs".
        if (allConfigsBuilder.length() == 0) {
            return null;
        }
        // Drops the trailing comma left after the last entry.
        allConfigsBuilder.deleteCharAt(allConfigsBuilder.length() - 1);
        allConfigsBuilder.insert(0, "{\"data\":{").append("}}");
        String res = allConfigsBuilder.toString();
        MmsLogger.info("EndpointModelManagerImp",
                "convertEndpointConfigs success cost: " + (System.nanoTime() - startTime) / 1000 + " us");
        return res;
    }

    public final synchronized String parseAllEndpointModels(String json, boolean fullScopeUpdating, List<String> updatedModels) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JsonParser parser = new JsonParser();
            JsonElement commonValue = parser.parse(json);
            // A root that is an array or a primitive gives null. A missing "data" makes parseData
            // return false. A non-object "data" throws and is caught below.
            if (!commonValue.isJsonObject()) {
                return null;
            }
            // When parseData reports no update, objects without a status may already be written to
            // the map, yet nothing is rebuilt or returned.
            if (!parseData(commonValue.getAsJsonObject().getAsJsonObject("data"), fullScopeUpdating, updatedModels)) {
                return null;
            }
            String ret = buildAllConfigsJson();
            // Cached so that getEndpointModel("all_configs") returns the combined JSON.
            endpointModels.put("all_configs", ret);
            MmsLogger.logInfo("EndpointModelManagerImp", "parseAllEndpointModels, mMMSEndpointData = " + ret);
            return ret;
        } catch (Throwable e) {
            MmsLogger.error("EndpointModelManagerImp", "parseAllEndpointModels, e = " + e);
            return null;
        }
    }

    public final void parseConfigModel(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(json);
            // optJSONObject yields null when "data" is missing or not an object, and configModel
            // is then left unchanged.
            JSONObject configJson = jsonObject.optJSONObject("data");
            if (configJson != null) {
                String data = configJson.toString();
                configModel = new Gson().fromJson(data, ConfigModel.class);
            }
        } catch (Throwable e) {
            MmsLogger.error("EndpointModelManagerImp", "parseConfigModel, e = " + e);
        }
    }

    /**
     * 保存没有status或status为0的条目，跳过null值
     */
    public final boolean parseData(JsonObject data, boolean fullScopeUpdating, List<String> updatedModels) {
        // Only status-0 objects and non-object, non-null values set this. Objects without a status
        // are stored but do not count as an update.
        boolean hasUpdate = false;
        if (data == null) {
            return false;
        }
        try {
            Set<String> keys = data.keySet();
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    JsonElement commonValue = data.get(key);
                    if (commonValue != null && commonValue.isJsonObject()) {
                        JsonObject value = commonValue.getAsJsonObject();
                        // Example: {"a":{"v":1}} is stored as is, {"a":{"status":0}} is stored and
                        // counts, and {"a":{"status":1}} is skipped.
                        if (!value.has("status")) {
                            // 正常的kv 没有status 作个保底
                            updateModel(key, commonValue.toString(), updatedModels);
                            continue;
                        }
                        JsonElement valuestatus = value.get("status");
                        // A status that is not a number makes getAsLong throw. The outer catch
                        // then ends the loop, keeping earlier writes and the hasUpdate flag
                        // reached so far.
                        if (valuestatus != null && valuestatus.isJsonPrimitive()) {
                            long status = valuestatus.getAsLong();
                            if (status == 0) {
                                hasUpdate = true;
                                updateModel(key, commonValue.toString(), updatedModels);
                            }
                        }
                    } else if (commonValue != null && !commonValue.isJsonNull()) {
                        hasUpdate = true;
                        updateModel(key, commonValue.toString(), updatedModels);
                    }
                }
            }
        } catch (Throwable e) {
            MmsLogger.error("EndpointModelManagerImp", "parseData, e = " + e);
        }
        return hasUpdate;
    }

    /**
     * 解析 Endpoint Model data
     *
     * @param json               未解析的原始数据
     */
    public String parseEndpointModels(String json, boolean fullScopeUpdating) {
        // Collects the keys written during this call for the log line and the change notification.
        List<String> updatedModels = new ArrayList<>();
        String rawConfig = parseAllEndpointModels(json, fullScopeUpdating, updatedModels);
        MmsLogger.logInfo("EndpointModelManagerImp", "parseEndpointModels: " + updatedModels.toString());
        // Only a non-empty combined JSON triggers the ConfigModel reparse and the notification.
        // The notifier is cleared before it is told the updated keys.
        if (!TextUtils.isEmpty(rawConfig)) {
            parseConfigModel(rawConfig);
            // 的确有更新变化
            EndpointChangeNotifier.getInstance().clear();
            EndpointChangeNotifier.getInstance().notifyChanged(updatedModels, fullScopeUpdating);
        }
        return rawConfig;
    }

    public final void updateModel(@NonNull String key, @NonNull String value, @NonNull List<String> updatedModels) {
        MmsLogger.logInfo("EndpointModelManagerImp", "updateModel: key = " + key + ", value = " + value);
        endpointModels.put(key, value);
        updatedModels.add(key);
    }

    @Nullable
    public ConfigModel getConfigModel() {
        return configModel;
    }

    @NonNull
    public Map<String, String> getEndpointConfigs() {
        return endpointModels;
    }
}
