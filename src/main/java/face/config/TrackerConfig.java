package face.config;

import java.util.Map;

/**
 * What the selfie liveness check (SLC) needs to know of the app and the driver: its product line,
 * environment, keys, the two stage timeouts and the allowed failures per trigger type.
 */
public interface TrackerConfig {
    String getProductLine();

    int getStageTwoTimeout();

    int getStageOneTimeout();

    Map<Integer, Integer> getFailureCounts();

    String getEnv();

    String getVersion();

    String getAccessKey();

    String getRegion();

    String getDeviceId();

    String getSecretKey();

    String getUserId();
}
