package app.capture.marker;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.config.SSZSameMusicConfig;

public interface SameMusicApi {
    /**
     * The config comes back through callback, which must not be null.
     */
    void fetchSameMusicConfig(String musicId, @NonNull ResultCallback<SSZSameMusicConfig> callback);
}
