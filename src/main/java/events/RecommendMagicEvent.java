package events;

import com.dalveren.sz.sysalia.config.SSZRecommendedMagicConfig;

/**
 * The recommended magic effect to show.
 */
public class RecommendMagicEvent {
    public SSZRecommendedMagicConfig config;

    public RecommendMagicEvent(SSZRecommendedMagicConfig config) {
        this.config = config;
    }
}
