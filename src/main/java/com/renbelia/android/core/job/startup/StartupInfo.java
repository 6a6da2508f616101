/*
 * Holds the timings of one app launch for reporting, with the Gson field names set by the
 * SerializedName annotations. Every timestamp is an elapsedRealtime value in milliseconds, and -1
 * marks a value not recorded yet. clear restores every field to those unset values, so one
 * instance can be reused for the next launch. Splash pages are kept as pairs of page name and
 * creation time.
 */
package com.renbelia.android.core.job.startup;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import task.model.AbstractTask;
import com.google.gson.annotations.SerializedName;

/**
 * 采集启动相关的数据
 */
public class StartupInfo extends AbstractTask {

    // 启动类型
    @SerializedName("launchType")
    public int launchType = -1;

    // 启动总耗时，从app启动到页面获焦或主动结束
    @SerializedName("totalLaunchTime")
    public long totalLaunchTime = -1L;

    // 启动拉起的进程名
    @SerializedName("launchProcess")
    public String processName;


    //APP启动过程中各个时间点，统一使用elapsedRealtime()获取，表示从开机到现在的时间
    @SerializedName("appStartTime")
    public long appStartTime = -1L;

    /**
     * Set by StartupTask when the first activity of the process is created, whether that is a
     * splash page or the main page.
     */
    @SerializedName("appCreatedTime")
    public long appCreatedTime = -1L;

    @SerializedName("mainPageName")
    public String mainPageName;

    @SerializedName("mainPageCreateTime")
    public long mainPageCreateTime = -1L;

    @SerializedName("mainPageFocusedTime")
    public long mainPageFocusedTime = -1L;

    // 主动上报模式下的结束时间
    @SerializedName("manualStopTime")
    public long manualStopTime = -1L;

    // 启动过程中的引导页
    @SerializedName("splashPages")
    public final List<SplashPage> splashPages = new ArrayList<>();

    public StartupInfo() {
        super("startup");
    }

    public void clear() {
        launchType = -1;
        totalLaunchTime = -1L;
        processName = null;
        appStartTime = -1L;
        appCreatedTime = -1L;
        mainPageName = null;
        mainPageCreateTime = -1L;
        mainPageFocusedTime = -1L;
        manualStopTime = -1L;
        splashPages.clear();
    }

    public static class SplashPage {
        @SerializedName("page")
        private String page;
        @SerializedName("createTime")
        private long createTime;

        public SplashPage(String page, long createTime) {
            this.page = page;
            this.createTime = createTime;
        }

        public String getPage() {
            return page;
        }

        /**
         * Equality uses only the page name, so the same splash page created twice counts as one
         * entry for List.contains; an empty or null name never equals anything, not even itself.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj instanceof SplashPage) {
                if (TextUtils.isEmpty(this.page)) {
                    return false;
                }
                return this.page.equals(((SplashPage) obj).getPage());
            }
            return false;
        }
    }

}
