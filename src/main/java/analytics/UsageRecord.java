/*
 * Gson-mapped record holding a nested AutoViewInfo, a usage id and a timestamp, with getters only
 * for info and timestamp.
 */
package analytics;

import com.google.gson.annotations.SerializedName;

public class UsageRecord {
    @SerializedName("info")
    private AutoViewInfo info;

    @SerializedName("usage_id")
    private int usageId;

    @SerializedName("timestamp")
    private long timestamp;

    public AutoViewInfo getInfo() {
        return info;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
