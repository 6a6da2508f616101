package com.dalveren.sz.sysalia.data;

/**
 * The SSZTrimEntranceBean values that its callers set and read.
 */
public class SSZTrimEntranceBean {

    public Object entity;
    public Object fromSource;
    public String jobId;
    public Object leftResId;
    public Object localMedia;
    public long maxDuration;
    public long minDuration;
    public Object needFinishReSeek;
    public Object position;
    public Object stitchVideoId;
    public Object subPageName;
    public Object title;
    public Object trackFromSource;
    public Object trimDefaultTime;
}
