package app.capture.marker;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.config.SSZDalneViaConfig;

public interface DalneViaApi {
    /**
     * The config comes back through callback, which must not be null.
     */
    void fetchDalneViaConfig(String musicId, @NonNull ResultCallback<SSZDalneViaConfig> callback);
}
