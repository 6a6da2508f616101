package events;

/**
 * A screen closed; tag names it.
 */
public class ScreenCloseEvent {
    public String tag;
    public String pageTag;

    public ScreenCloseEvent(String tag) {
        this.tag = tag;
        this.pageTag = tag;
    }
}
