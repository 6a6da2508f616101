/*
 * Measures app launch time from lifecycle callbacks on the main thread. appStart opens a recording
 * and stamps the start time. Activity creation calls record the first created activity, the main
 * page creation time and each distinct splash page. appLoaded stamps the first main-page focus
 * and, in auto mode, reports on the next focus call, while manualAppLoaded ends the launch at
 * once. report derives totalLaunchTime and hands the data to ReportUtil, after which the shared
 * StartupInfo is cleared and the recording flags are reset.
 */
package com.renbelia.android.core.job.startup;

import task.model.Task2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.dalveren.android.spear.SpearImpl;
import com.dalveren.hamster.base.apm.base.BaseTask;

import app.log.AppLog;
import app.task3.TaskRegistry;
import report2.ReportUtil;

@MainThread
@SpearImpl
public class StartupTask extends BaseTask {

    /**
     * Only initialised here and never changed in this class, so focus-driven reporting stays
     * active.
     */
    private boolean isAutoMode = true;
    private StartupInfo startupInfo = new StartupInfo();

    // 自动判断模式下的启动阶段
    private boolean recording;// 是否正在记录
    /**
     * Not cleared by reset, so appCreatedTime is taken once per instance; after the first report
     * it stays -1 for later launches.
     */
    private boolean recordFirstActivity;// 是否记录第一个activity的创建信息
    private boolean appLoaded;// 主页面是否已经获焦

    private void reset() {
        recording = false;
        appLoaded = false;
    }

    public void appLoaded(Activity activity, boolean appLoaded) {
        if (appLoaded && recording) {
            if (!this.appLoaded) {
                // 主页面第一次获焦，即APP已启动
                startupInfo.mainPageName = activity.getClass().getSimpleName();
                startupInfo.mainPageFocusedTime = SystemClock.elapsedRealtime();
                this.appLoaded = true;
            } else {
                // Reporting waits for the focus call that follows the one that stamped
                // mainPageFocusedTime, so a single focus never reports.
                if (isAutoMode) {
                    // 上报数据，重置
                    report(startupInfo);
                    startupInfo.clear();
                    reset();
                }
            }
        }
    }

    /**
     * 记录home界面的onCreate()函数回调时间
     */
    public void appMainActivityOnCreate(Activity activity) {
        if (startupInfo == null) {
            return;
        }
        if (!recordFirstActivity) {
            startupInfo.appCreatedTime = SystemClock.elapsedRealtime();
            recordFirstActivity = true;
        }
        // Overwritten by each main-page creation until focus arrives, so the last creation before
        // focus is the one kept.
        if (!appLoaded && recording) {
            // 记录真实的创建时间
            startupInfo.mainPageCreateTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * 应用启动时交由本类进行监听处理
     */
    public void appStart(Application application) {
        if (startupInfo == null) {
            startupInfo = new StartupInfo();
        }
        recording = true;
        // 记录采样的数据
        startupInfo.appStartTime = SystemClock.elapsedRealtime();
        startupInfo.launchType = 1;
    }

    public void manualAppLoaded(Context context) {
        if (!recording) {
            return;
        }
        // manualStopTime takes precedence over the focus time when report derives the total.
        startupInfo.manualStopTime = SystemClock.elapsedRealtime();
        report(startupInfo);
        startupInfo.clear();
        reset();
    }

    /**
     * 记录当前启动流程的进程名
     */
    public void recordProcessName(String processName) {
        if (TextUtils.isEmpty(startupInfo.processName)) {
            if (startupInfo != null) {
                startupInfo.processName = processName;
            }
        }
    }

    public void recordSplashonCreateActivity(Activity activity) {
        if (startupInfo == null) {
            return;
        }
        if (!recordFirstActivity) {
            startupInfo.appCreatedTime = SystemClock.elapsedRealtime();
            recordFirstActivity = true;
        }
        if (recording) {
            StartupInfo.SplashPage splash = new StartupInfo.SplashPage(activity.getClass().getSimpleName(), SystemClock.elapsedRealtime());
            // Deduplicated by page name through SplashPage.equals, which keeps the first creation
            // time of a repeated page.
            if (!startupInfo.splashPages.contains(splash)) {
                startupInfo.splashPages.add(splash);
            }
        }
    }

    public void report(Task2 task) {
        if (startupInfo != null) {
            // Example: appStart at 1000 ms and focus at 3500 ms give 2500 ms; with neither end
            // time set, totalLaunchTime stays -1.
            if (startupInfo.manualStopTime != -1L) {
                startupInfo.totalLaunchTime = startupInfo.manualStopTime - startupInfo.appStartTime;
            } else if (startupInfo.mainPageFocusedTime != -1L) {
                startupInfo.totalLaunchTime = startupInfo.mainPageFocusedTime - startupInfo.appStartTime;
            }
        }
        AppLog.print("===save app launcher===", startupInfo.toString());
        ReportUtil.report(task);
    }

    @Override
    public String name() {
        return "startup";
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * Returns the task registered under the name "startup" as a StartupTask rather than creating a
     * new instance.
     */
    public static StartupTask getInstance() {
        return TaskRegistry.INSTANCE.getTaskAs("startup", StartupTask.class);
    }
}
