package events;

/**
 * Posted on the EventBus when a VoiceEffect effect is picked in its panel: the picked effect's type.
 */
public class RnGrayStrategy {
    public final int type;

    public RnGrayStrategy(int type) {
        this.type = type;
    }
}
