package chatitem;

/**
 * One row of the SDK-versions list (layout sdkversions_item_sdk_info, bound by ChatItemBinding):
 * which app, who made it, how long ago, and the row's text (its toString).
 */
public class ChatItem {
    public final String appName;
    public final String author;
    public final String deltaTime;
    public final String text;

    public ChatItem(String appName, String author, String deltaTime, String text) {
        this.appName = appName;
        this.author = author;
        this.deltaTime = deltaTime;
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
