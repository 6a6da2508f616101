/*
 * Holds two configuration models read from the endpoint config service under the keys "mms_image"
 * and "upload", and loads both when the lazily created singleton is built. The constructor
 * registers one listener per key, and each listener's setEnabled re-reads that key, so a field is
 * replaced whenever the service signals a change. An empty config leaves the field unchanged,
 * which means null on the first load. A parse failure is logged instead of thrown and also keeps
 * the previous value.
 */
package app.strategy;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalveren.sz.endpoint.endpointservice.schedule.config.model.IxdeViaConfigModel;
import com.dalveren.sz.picuploadsdk.strategy.model.UploadConfigModel;

import mms.upload.MmsUploadLogger;

import org.json.JSONObject;

import endpoint.EndpointConfigService;
import ui.support.Switchable;
import ui.support.ViewHelper;

public class StrategyManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    public volatile static StrategyManager sInstance;
    public static final Gson gson = new Gson();

    public IxdeViaConfigModel ixdeViaConfig;
    public UploadConfigModel uploadConfig;

    public StrategyManager() {
        loadIxdeViaConfig();
        loadUploadConfig();

        // reset only hands the listener to ViewHelper.setup; setEnabled triggers the reload
        // whatever its boolean argument is.
        EndpointConfigService.getInstance().registerListener("mms_image", new Switchable() {
            @Override
            public void reset() {
                ViewHelper.setup(this);
            }

            @Override
            public void setEnabled(boolean enabled) {
                reloadIxdeViaConfig(StrategyManager.this);
            }
        });
        EndpointConfigService.getInstance().registerListener("upload", new Switchable() {

            @Override
            public void reset() {
                ViewHelper.setup(this);
            }

            @Override
            public void setEnabled(boolean enabled) {
                reloadUploadConfig(StrategyManager.this);
            }
        });
    }
    
    public final void loadIxdeViaConfig() {
        String json = EndpointConfigService.getInstance().getConfig("mms_image");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            // The "mms_image" payload is an envelope whose model is the JSON string under "data";
            // a missing key makes getString throw, which lands in the catch.
            JSONObject obj = new JSONObject(json);
            String data = obj.getString("data");
            ixdeViaConfig = gson.fromJson(data, IxdeViaConfigModel.class);
        } catch (Throwable e) {
            MmsUploadLogger.logError("StrategyManager", "parseIxdeViaConfigModel error = " + e);
        }
    }


    public final void loadUploadConfig() {
        String json = EndpointConfigService.getInstance().getConfig("upload");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {

            // Unlike the "mms_image" config, the whole "upload" string is parsed directly as the
            // model.
            uploadConfig = gson.fromJson(json, UploadConfigModel.class);
        } catch (Throwable e) {
            MmsUploadLogger.logError("StrategyManager", "parseUploadConfigModel error = " + e);
        }
    }

    /**
     * The unsynchronized check avoids locking once the instance exists, and the inner check stops
     * two threads from both constructing it. The first call pays for loading both configs and
     * registering the listeners.
     */
    public static StrategyManager getInstance() {
        if (sInstance == null) {
            synchronized (StrategyManager.class) {
                if (sInstance == null) {
                    sInstance = new StrategyManager();
                }
            }
        }
        return sInstance;
    }

    public static void reloadIxdeViaConfig(StrategyManager manager) {
        manager.loadIxdeViaConfig();
    }

    public static void reloadUploadConfig(StrategyManager manager) {
        manager.loadUploadConfig();
    }

    public UploadConfigModel getUploadConfig() {
        return uploadConfig;
    }
}
