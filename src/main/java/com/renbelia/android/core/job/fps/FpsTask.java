/*
 * Samples the frame rate. The frame callback counts every frame the Choreographer delivers and
 * keeps the latest frame timestamp. A runnable posted to TaskExecutor2 turns the count since the
 * previous sample into frames per second. Samples of 30 fps or less are reported and stored with a
 * stack trace and raise a low-fps event. When ReportSwitch is enabled, every sample is also stored
 * through its reporter. Both loops reschedule themselves only while TaskRegistry still accepts
 * this task.
 */
package com.renbelia.android.core.job.fps;

import android.view.Choreographer;

import com.dalveren.android.spear.SpearImpl;
import com.dalveren.hamster.base.apm.base.BaseTask;

import config.ConfigManager;
import fpsinfo.FpsInfo;
import app.log.AppLog;
import monitor.core.MonitorHub;
import app.task3.TaskRegistry;
import report2.ReportUtil;
import reportswitch.ReportSwitch;
import app.thread.TaskExecutor2;
import util.StackTraceUtil;
import com.google.gson.JsonObject;

@SpearImpl
public class FpsTask extends BaseTask implements Choreographer.FrameCallback {
    private static final String SUB_TAG = "fps";
    /**
     * 上次计算时的帧回调时间
     */
    private long mLastFrameTimeNanos = 0;
    /**
     * 当前帧回调时间
     */
    private long mFrameTimeNanos = 0;
    /**
     * 监控次数
     */
    private int mCurrentCount = 0;

    /**
     * 记录当前采样帧数
     */
    private int mFpsCount = 0;

    /**
     * 上报的json
     */
    private FpsInfo fpsInfo = new FpsInfo();
    /**
     * Reused for every sample, so a stack added for a low sample stays in it until a later sample
     * above 30 fps removes it while ReportSwitch is enabled.
     */
    private JsonObject paramsJson = new JsonObject();

    @Override
    public String name() {
        return SUB_TAG;
    }

    @Override
    public void start() {
        // 开始抽样，计算帧率
        TaskExecutor2.postDelayed(runnable, (int) Math.round(Math.random() * 2000));
        // Frame counting starts at once, while the first calculation waits a random 0 to 2000 ms.
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    public void stop() {

    }

    /**
     * 计算帧率
     */
    private void calculateFPS() {
        // The first run only fixes the starting timestamp and discards the frames counted so far;
        // while no frame has arrived both timestamps stay 0, so the next run tries again.
        if (mLastFrameTimeNanos == 0) {
            mLastFrameTimeNanos = mFrameTimeNanos;
            mFpsCount = 0;
            return;
        }
        // 采样时长(毫秒)
        float monitorTime = (mFrameTimeNanos - mLastFrameTimeNanos) / 1000000f;
        if (mFpsCount <= 0 && monitorTime <= 0) {
            return;
        }
        // Frames times 1000 over elapsed milliseconds, truncated to int: 45 frames over 1500 ms
        // gives 45000 / 1500 = 30, which counts as low.
        int fps = (int) (mFpsCount * 1000 / monitorTime);
        if (fps < 0) {
            return;
        }
        if (fps <= 30) {
            fpsInfo.setFps(fps);
            // 卡顿线程调用栈
            try {
                paramsJson.addProperty("stack", StackTraceUtil.getStack());
            } catch (Exception e) {
                AppLog.d(SUB_TAG, "[calculateFPS] " + e.getMessage());
            }
            fpsInfo.setParams(paramsJson.toString());

            ReportUtil.report(fpsInfo);
            ReportUtil.store(fpsInfo);
            MonitorHub.getInstance().getEventStore().lowFpsEvent().record();
        }
        // For fps above 30 only the value is updated and any leftover stack is dropped; a low
        // sample is stored here a second time with its stack.
        if (ReportSwitch.getInstance().isEnabled()) {
            if (fps > 30) {
                fpsInfo.setFps(fps);
                if (paramsJson.has("stack")) {
                    paramsJson.remove("stack");
                    fpsInfo.setParams(paramsJson.toString());
                }
            }
            ReportSwitch.getInstance().getReporter(SUB_TAG).store(fpsInfo);
        }
        // Resetting the baseline and the count makes each sample cover only the time since the
        // previous calculation.
        mLastFrameTimeNanos = mFrameTimeNanos;
        mFpsCount = 0;
    }

    /**
     * FPS任务
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Once the task is no longer registered the loop ends without reposting, and the
            // sample counter restarts.
            if (!TaskRegistry.INSTANCE.checkTask(FpsTask.this)) {
                mCurrentCount = 0;
                return;
            }
            calculateFPS();
            mCurrentCount++;
            // With sampleCount 10 and intervalMs 60000, ten samples run one second apart and then
            // one waits 60 s; frames keep being counted through that pause, so the next sample
            // averages over it.
            if (mCurrentCount < ConfigManager.getInstance().getConfig().sampleCount) {
                // 每秒计算一次上报
                TaskExecutor2.postDelayed(this, 1000L);
            } else {
                // 达到上限
                TaskExecutor2.postDelayed(this,
                    ConfigManager.getInstance().getConfig().intervalMs > 1000L ?
                        ConfigManager.getInstance().getConfig().intervalMs : 1000L);
                mCurrentCount = 0;
            }
        }
    };

    @Override
    public void doFrame(long frameTimeNanos) {
        mFpsCount++;
        mFrameTimeNanos = frameTimeNanos;
        //保证回调一直会被执行
        if (TaskRegistry.INSTANCE.checkTask(this)) {
            Choreographer.getInstance().postFrameCallback(this);
        } else {
            mCurrentCount = 0;
        }
    }

}
