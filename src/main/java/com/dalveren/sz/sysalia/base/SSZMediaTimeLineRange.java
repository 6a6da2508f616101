/*
 * Holds one span of a media timeline: the asset that fills it (a type constant, a path and a
 * string id), its start and end on the whole timeline, and the part cut from the source asset.
 * Values come in through the constructor or setters; the getters also derive the span's length, a
 * layer order parsed from the string id, and whether a position falls inside it. @Keep stops code
 * shrinking from removing or renaming the class.
 */
package com.dalveren.sz.sysalia.base;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class SSZMediaTimeLineRange {
    /**
     * Values for assetType; within this class only INPUT_ASSET is tested, by isInputAsset.
     */
    public static final int INTERNAL_VIDEO = 0x01;  //内置视频
    public static final int INTERNAL_IMAGE = 0x02;  //内置图片
    public static final int INPUT_ASSET = 0x03; //用户插入的子素材
    public static final int INPUT_HEAD = 0x04;  //用户添加的头部特效
    public static final int MORPH_TIMELNE = 0x05;   //一键成片timeline
    public static final int KEY_TIMELNE = 0x06; //人工关键帧timeline
    public static final int FBLEND_TIMELNE = 0x07; //图片黑板擦或者画中画的fblend timeline
    public static final int REUSE_ASSET = 0x08;
    public static final int CHILD_TIMELNE = 0x09;
    private int id;
    private String sId; //新子素材信息
    private int assetType; //子素材类型
    private String assetPath; //子素材路径
    private float timeLineBegin; //在整个时间轴中的开始时间/
    private float timeLineEnd; //在整个时间轴中的结素时间
    private float clipTimeLineBegin; //在用户添加的子素材中，被截取的开始时间，单位毫秒
    private float clipTimeLineEnd; //在用户添加的子素材中，被截取的结束时间，单位毫秒

    /**
     * Reads the second underscore-separated token of sId as an integer: "v_3_a" gives 3 and "_5"
     * gives 5, while null, empty, no underscore or "a_" give 0 (split drops the trailing empty
     * token, leaving one element). A non-numeric second token such as "a_b" makes Integer.parseInt
     * throw NumberFormatException.
     */
    public int getLayerOrder() {
        if (TextUtils.isEmpty(sId)) {
            return 0;
        }
        if (sId.contains("_")) {
            String[] split = sId.split("_");
            if (split != null && split.length >= 2) {
                return Integer.parseInt(split[1]);
            }
        }

        return 0;
    }

    public SSZMediaTimeLineRange() {
    }

    /**
     * Clip begin and end are not set here and stay 0 until their setters are called.
     */
    public SSZMediaTimeLineRange(int id, int assetType, String sId, String assetPath, float timeLineBegin, float timeLineEnd) {
        this.id = id;
        this.assetType = assetType;
        this.sId = sId;
        this.assetPath = assetPath;
        this.timeLineBegin = timeLineBegin;
        this.timeLineEnd = timeLineEnd;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public int getAssetType() {
        return assetType;
    }

    public float getClipTimeLineBegin() {
        return clipTimeLineBegin;
    }

    public float getClipTimeLineEnd() {
        return clipTimeLineEnd;
    }

    public int getId() {
        return id;
    }


    public float getTimeLineBegin() {
        return timeLineBegin;
    }

    /**
     * There is no ordering check, so this is negative when end is below begin; begin 1500 and end
     * 4000 give 2500.
     */
    public float getTimeLineDuration() {
        return timeLineEnd - timeLineBegin;
    }

    public float getTimeLineEnd() {
        return timeLineEnd;
    }

    public String getsId() {
        return sId;
    }

    /**
     * Both bounds are inclusive and the long is widened to float for the comparison: with begin
     * 1000 and end 2000, positions 1000 and 2000 return true and 2001 returns false.
     */
    public final boolean isInRange(long timelinePts) {
        return timelinePts >= timeLineBegin
                && timelinePts <= timeLineEnd;
    }

    public boolean isInputAsset() {
        return assetType == INPUT_ASSET;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public void setAssetType(int assetType) {
        this.assetType = assetType;
    }

    public void setClipTimeLineBegin(float clipTimeLineBegin) {
        this.clipTimeLineBegin = clipTimeLineBegin;
    }

    public void setClipTimeLineEnd(float clipTimeLineEnd) {
        this.clipTimeLineEnd = clipTimeLineEnd;
    }

    public void setId(int id) {
        this.id = id;
    }


    public void setTimeLineBegin(float timeLineBegin) {
        this.timeLineBegin = timeLineBegin;
    }

    public void setTimeLineEnd(float timeLineEnd) {
        this.timeLineEnd = timeLineEnd;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    @Override
    public String toString() {
        return "SSZMediaTimeLineRange{" +
                "id=" + id +
                ", sId='" + sId + '\'' +
                ", assetType=" + assetType +
                ", assetPath='" + assetPath + '\'' +
                ", timeLineBegin=" + timeLineBegin +
                ", timeLineEnd=" + timeLineEnd +
                ", clipTimeLineBegin=" + clipTimeLineBegin +
                ", clipTimeLineEnd=" + clipTimeLineEnd +
                '}';
    }
}
