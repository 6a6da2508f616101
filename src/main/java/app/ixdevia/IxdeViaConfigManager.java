/*
 * Keeps one process-wide image config and a lowercase region for the "mms_image" endpoint key. The
 * first startLoadingAsync queues initialize on a cached thread pool: it restores the stored
 * region, then the stored JSON config, then parses and stores the latest endpoint value, and
 * finally registers endpointListener so later updates rerun that last step. A region change, from
 * storage or from getEndpoint, rewrites the domains of the shared defaultEndpoint under the class
 * lock. All state is static, so every caller sees the same config, region and endpoint object.
 */
package app.ixdevia;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.dalveren.sz.endpoint.endpointservice.schedule.config.model.IxdeViaConfigModel;

import app.garbenor.IxdeViaConfigStore;
import app.garbenor.IxdeViaLogger;

import domain.RegionDomains;

import endpoint.EndpointConfigService;

import ui.support.Switchable;
import ui.support.ViewHelper;

import bratemex.BrateMexUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * IxdeViaConfigManager从SP和Endpoint初始化region和config，region先初始化，config再解析完成。
 * 当Endpoint数据更新，endpointListener监听，重新读取配置和保存。
 */

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class IxdeViaConfigManager {

    /**
     * Set to true by the first startLoadingAsync, so initialize is queued once per process even
     * when many threads call getConfig.
     */
    public static final AtomicBoolean fetchStarted = new AtomicBoolean(false);
    /**
     * Returned by getEndpoint to every caller, and only its domains array is replaced when the
     * region changes, so callers holding it see the new domain.
     */
    public static final IxdeViaConfigModel.Endpoint defaultEndpoint =
            new IxdeViaConfigModel.Endpoint("", "", false, new String[]{"media.cdn.example"});
    /**
     * Null until it is set from storage or setRegion, and always stored lowercase so getEndpoint
     * can compare it with the lowercased app region.
     */
    public static volatile String region = null;
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static volatile IxdeViaConfigModel ixdeViaConfig;
    public static final Switchable endpointListener = new Switchable() {
        @Override
        public void setEnabled(boolean enabled) {
            // The flag is handed on as isFromNetwork and only logged; the reload runs on the
            // shared executor, off the calling thread.
            getExecutor().execute(() -> onEndpointDataUpdated(enabled));
        }

        @Override
        public void reset() {
            ViewHelper.setup(this);
        }

        private void onEndpointDataUpdated(boolean isFromNetwork) {
            IxdeViaLogger.logInfo("ConfigManager", "onEndpointDataUpdated isFromNetwork " + isFromNetwork);
            reloadConfig();
        }
    };

    public static void startLoadingAsync() {
        if (fetchStarted.compareAndSet(false, true)) {
            executor.execute(IxdeViaConfigManager::initialize);
        }
    }

    @Nullable
    public static IxdeViaConfigModel getConfig() {
        // Each call tries to start loading but does not wait for it, so this returns null until a
        // parse succeeds on the executor thread.
        startLoadingAsync();
        return ixdeViaConfig;
    }

    @NonNull
    public static IxdeViaConfigModel.Endpoint getEndpoint() {
        String appRegion = BrateMexUtils.getRegion();
        Log.d("ConfigManager", "getDefaultConfig: Endpoint getAppRegion " + appRegion);
        // An empty app region is logged, and the endpoint keeps whatever domain it had.
        if (TextUtils.isEmpty(appRegion)) {
            IxdeViaLogger.logError("ConfigManager", "#getDefaultConfig", new Exception("Endpoint getAppRegion error"));
        } else if (!TextUtils.equals(appRegion.toLowerCase(), region)) {
            //Endpoint region has updated
            setRegion(appRegion.toLowerCase());
        }
        return defaultEndpoint;
    }

    public static void initialize() {
        //region优先解析
        loadRegionFromSp();
        loadConfigFromSp();
        readAndSaveConfig();
        EndpointConfigService.getInstance().registerListener("mms_image", endpointListener);
    }

    @WorkerThread
    public static void loadRegionFromSp() {
        // A region that is already set, for example by getEndpoint, wins over the stored value.
        if (!TextUtils.isEmpty(region)) {
            return;
        }
        String regionStr = IxdeViaConfigStore.getAppCountry();
        IxdeViaLogger.logInfo("ConfigManager", "loadRegionFromSP = " + regionStr);
        if (!TextUtils.isEmpty(regionStr)) {
            // The emptiness check is repeated under the lock so the older stored country does not
            // overwrite a region that a concurrent setRegion has just set.
            synchronized (IxdeViaConfigManager.class) {
                if (TextUtils.isEmpty(region)) {
                    region = regionStr.toLowerCase();
                    defaultEndpoint.domains = new String[]{RegionDomains.getDomain(region)};
                }
            }
        }
    }

    @WorkerThread
    public static void loadConfigFromSp() {
        String ixdeViaConfigStr = IxdeViaConfigStore.getImageConfig();
        IxdeViaLogger.logInfo("ConfigManager", "loadConfigFromSP ixdeViaConfigStr = " + ixdeViaConfigStr);
        if (TextUtils.isEmpty(ixdeViaConfigStr)) {
            return;
        }
        parseConfig(ixdeViaConfigStr);
    }
    /**
     * @param ixdeViaConfigStr null是调用，只需要有返回，不赋值
     */
    @WorkerThread
    public static void parseConfig(String ixdeViaConfigStr) {
        if (TextUtils.isEmpty(ixdeViaConfigStr)) {
            IxdeViaLogger.logDebug("ConfigManager", "parseConfig ixdeViaConfigStr = null");
            return;
        }
        try {
            IxdeViaConfigModel ixdeViaConfigModel = new Gson().fromJson(ixdeViaConfigStr, IxdeViaConfigModel.class);
            // A null model leaves the previous config in place, as does any parse error caught
            // below.
            if (ixdeViaConfigModel != null) {
                ixdeViaConfig = ixdeViaConfigModel;
            }
            IxdeViaLogger.logInfo("ConfigManager", "parseConfig ixdeViaConfigObj = " + ixdeViaConfigModel);
        } catch (Throwable throwable) {
            IxdeViaLogger.logError("ConfigManager", "#parseConfig", throwable);
        }
    }

    @WorkerThread
    public static void readAndSaveConfig() {
        String ixdeViaConfigStr = EndpointConfigService.getInstance().getConfig("mms_image");
        IxdeViaLogger.logInfo("ConfigManager", "readAndSaveConfig ixdeViaConfigStr " + ixdeViaConfigStr);
        if (TextUtils.isEmpty(ixdeViaConfigStr)) {
            return;
        }
        parseConfig(ixdeViaConfigStr);
        // The raw string is stored after parsing, so the next initialize starts from it through
        // loadConfigFromSp.
        IxdeViaConfigStore.setImageConfig(ixdeViaConfigStr);
    }

    public static void setRegion(String region2) {
        IxdeViaLogger.logInfo("ConfigManager", "setRegion " + region2);
        if (TextUtils.isEmpty(region2)) {
            return;
        }
        // Region and domains change together under the lock, so the locked check in
        // loadRegionFromSp sees both or neither.
        synchronized (IxdeViaConfigManager.class) {
            region = region2.toLowerCase();
            defaultEndpoint.domains = new String[]{RegionDomains.getDomain(region)};
        }
        // Saving runs later on the executor and writes whatever region is current at that moment,
        // so two quick calls may both save the second value.
        executor.execute(IxdeViaConfigManager::saveRegion);
    }


    public static ExecutorService getExecutor() {
        return executor;
    }

    public static void saveRegion() {
        IxdeViaConfigStore.setAppCountry(region);
    }

    public static void reloadConfig() {
        readAndSaveConfig();
    }
}
