package com.dalveren.sz.sysalia.config;

import java.util.List;

/**
 * One page of a host's music list: the musics, the tab they belong to, the page size (limit), the
 * context to ask for the next page with, whether there is more and the total count.
 */
public class SSZMediaMusicListResponseModel {
    private boolean hasMore;
    private int limit;
    private List<SSZMediaMusicModel> musicList;
    private String pageContext;
    private int tabId;
    private int total;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public List<SSZMediaMusicModel> getMusicList() {
        return musicList;
    }

    public void setMusicList(List<SSZMediaMusicModel> musicList) {
        this.musicList = musicList;
    }

    public String getPageContext() {
        return pageContext;
    }

    public void setPageContext(String pageContext) {
        this.pageContext = pageContext;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
