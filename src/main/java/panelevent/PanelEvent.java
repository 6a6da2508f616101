package panelevent;

/**
 * Posted on the EventBus when the edit page's sticker panel changes state (2 = closed).
 */
public class PanelEvent {
    public final int type;

    public PanelEvent(int type) {
        this.type = type;
    }
}
