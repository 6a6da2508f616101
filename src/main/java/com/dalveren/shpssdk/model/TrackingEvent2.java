/*
 * Records one event's start and end times, duration, string fields and flags, and renders them as
 * a comma-separated line. setFlags is the only place foreground changes; it mirrors bit 0 of the
 * flags. shouldDrop decides from foreground and the decimal form of startTime.
 */
package com.dalveren.shpssdk.model;

import android.text.TextUtils;

import com.dalveren.shpssdk.codec.XorHexCodec;

/**
 * 跟踪事件对象。
 */
public class TrackingEvent2 {
    private int flags;
    private long duration;
    private long endTime;
    private long startTime;
    private String screenName;
    private String deviceRef;
    private String referrer;
    private String appId;
    public static final int STATE_INACTIVE= 0;
    public static final int STATE_ACTIVE= 1;
    private boolean foreground;

    /**
     * 将事件对象转换为逗号分隔的字符串。
     *     <p>格式：`startTime, referrer, screenName, duration, deviceRef, endTime - startTime, appId, 前台标记取反`
     *
     * @return 字符串
     */
    @Override
    public String toString() {
        StringBuilder builder= new StringBuilder();
        builder.append(this.startTime);
        builder.append(',');
        // A null or empty field leaves its slot blank between the commas. The referrer is
        // rewritten only when it starts with a fixed prefix.
        if (!TextUtils.isEmpty(this.referrer)) {
            builder.append(this.referrer.startsWith(XorHexCodec.getRawAck("14181A58", "wwwvuwuvu" ))
                    ? this.referrer.replace(XorHexCodec.getRawAck("141A1859", "wuuwuvuuu" ), XorHexCodec.getRawAck("5B", "vuuvuvvvv" ))
                    : this.referrer);
        }
        builder.append(',');
        if (!TextUtils.isEmpty(this.screenName)) {
            // replaceAll treats its first argument as a regular expression, so every match of that
            // pattern is removed, not just one literal occurrence.
            builder.append(this.screenName.replaceAll(XorHexCodec.getRawAck("5B", "wuuuvwvuw" ), ""));
        }
        builder.append(',');
        builder.append(this.duration);
        builder.append(',');
        if (!TextUtils.isEmpty(this.deviceRef)) {
            builder.append(this.deviceRef.replaceAll(XorHexCodec.getRawAck("59", "uwuvuvwww" ), ""));
        }
        builder.append(',');
        // Computed at render time from the two stored times, independent of the duration field;
        // with start 1000 and end 1500, this writes 500.
        builder.append(this.endTime- this.startTime);
        builder.append(',');
        // Appended without a check, so a null id prints as the text null.
        builder.append(this.appId);
        builder.append(',');
        // Inverted: foreground true writes 0, and false writes STATE_ACTIVE, which is 1.
        builder.append((!this.foreground)? STATE_ACTIVE: 0);
        return builder.toString();
    }

    public String getDeviceRef() {
        return this.deviceRef;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setFlags(int flags) {
        this.flags = flags;
        // Only the lowest bit counts: flags 3 gives true, and flags 2 gives false.
        foreground= (this.flags& 1)== 1;
    }

    public int getFlags() {
        return flags;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer= referrer;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDeviceRef(String deviceRef) {
        this.deviceRef = deviceRef;
    }

    /**
     * 非前台且 startTime 以特定后缀结尾时返回 true。
     *
     * @return boolean 是否会丢弃
     */
    public boolean shouldDrop() {
        // Compares the decimal text of startTime against a fixed suffix, so only its trailing
        // digits matter; foreground events are never dropped.
        return !foreground && Long.toString(startTime).endsWith(XorHexCodec.getRawAck("474547", "wuwwuvuvv" ));
    }

    public long getDuration() {
        return this.duration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getAppId() {
        return this.appId;
    }

    public long getStartTime() {
        return this.startTime;
    }
}
