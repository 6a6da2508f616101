/*
 * Deprecated facade over EndpointModelManagerImp. It reads one endpoint config string by key from
 * the implementation's shared map and logs every lookup with its result. It also forwards
 * data-supplier registration to DataSupplierRegistry.
 */
package app.endpoint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Supplier;

import java.util.Map;

import bratemex.MmsLogger;
import registry.DataSupplierRegistry;

/**
 * MMSEndpointModel管理类
 *
 */
@Deprecated
public class EndpointModelManager {
    public static volatile EndpointModelManager instance = null;

    public static EndpointModelManager getInstance() {
        if (instance == null) {
            synchronized (EndpointModelManager.class) {
                if (instance == null) {
                    instance = new EndpointModelManager();
                }
            }
        }
        return instance;
    }

    @Nullable
    public synchronized String getEndpointModel(String key) {
        String ret = EndpointModelManagerImp.getInstance().getEndpointConfigs().get(key);
        MmsLogger.logInfo("EndpointModelManager", "getEndpointModel, key = " + key + ", ret = " + ret);
        return ret;
    }

    public void registerDataSupplier(@NonNull Supplier<Map<String, Object>> supplier) {
        DataSupplierRegistry.register(supplier);
    }
}
