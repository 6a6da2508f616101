package com.dalveren.sz.sysalia.data;

import java.util.List;

/**
 * The SSZMusicResponse values that its callers set and read: the music list page that
 * MusicHelper.buildMusicItem makes from the server's list response.
 */
public class SSZMusicResponse {

    /** One page of the music list: its paging state, its tab and its tracks. */
    public static class MusicItem {
        public Page page;
        public int tabId;
        public List<MusicInfo> list;

        @Override
        public String toString() {
            return "MusicItem{tabId=" + tabId + ", size=" + (list == null ? 0 : list.size()) + "}";
        }
    }

    /** The list response's paging fields, as the server model hands them out. */
    public static class Page {
        public int limit;
        public String pageContext;
        public boolean hasMore;
        public int total;
    }
}
