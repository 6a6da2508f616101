package com.dalveren.sz.sysalia.data;

import com.dalveren.sz.sysalia.media.SSZLocalMedia;


/**
 * What the trim page is opened with: an edit page entity (retrim) or a picked local media, the
 * duration limits and the page's entrance details (source, title, back icon, stitch id).
 */
public class SSZTrimEntranceBean {

    /** The edit page's MediaEditBottomBarEntity (untyped here: the bean is in the build before the edit page). */
    public Object entity;
    public int fromSource;
    public String jobId;
    public int leftResId;
    public SSZLocalMedia localMedia;
    public long maxDuration;
    public long minDuration;
    public boolean needFinishReSeek;
    public int position;
    public String stitchVideoId;
    public String subPageName;
    public String title;
    public int trackFromSource;
    public Long trimDefaultTime;
}
