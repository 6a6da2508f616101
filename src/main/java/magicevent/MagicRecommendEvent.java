package magicevent;

import com.dalveren.sz.sysalia.config.SSZRecommendedMagicConfig;

/**
 * Posted on the EventBus with the magic the server recommends for the capture page.
 */
public class MagicRecommendEvent {
    private final SSZRecommendedMagicConfig config;

    public MagicRecommendEvent(SSZRecommendedMagicConfig config) {
        this.config = config;
    }

    public SSZRecommendedMagicConfig getConfig() {
        return config;
    }
}
