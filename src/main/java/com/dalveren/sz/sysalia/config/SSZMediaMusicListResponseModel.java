package com.dalveren.sz.sysalia.config;

/**
 * The SSZMediaMusicListResponseModel values that its callers set and read.
 */
public class SSZMediaMusicListResponseModel {

    private boolean hasMore;
    private Object limit;
    private Object musicList;
    private String pageContext;
    private int tabId;
    private Object total;

    public boolean isHasMore() {
        return hasMore;
    }

    public Object getLimit() {
        return limit;
    }

    public Object getMusicList() {
        return musicList;
    }

    public String getPageContext() {
        return pageContext;
    }

    public int getTabId() {
        return tabId;
    }

    public Object getTotal() {
        return total;
    }
}
