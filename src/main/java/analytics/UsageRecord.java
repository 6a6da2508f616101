package analytics;

/**
 * The fields have no setters, and usageId has no getter.
 */
public class UsageRecord {
    @yc.c_2("info")
    private AutoViewInfo info;

    @yc.c_2("usage_id")
    private int usageId;

    @yc.c_2("timestamp")
    private long timestamp;

    public AutoViewInfo getInfo() {
        return info;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
