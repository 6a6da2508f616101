/*
 * Keeps one process-wide reporter that turns a shared key/value report map into a video-recorder
 * event and hands it to the report dispatcher. getInstance records the application context and
 * creates the instance under double-checked locking, and the constructor builds an event creator
 * over the map and queries the header providers. Callers fill the map through getReportMap. Each
 * later reportInteractVideoRecorederEvent call, while reporting is enabled, writes the current
 * network type, builds a default event and dispatches it.
 */
package com.dalveren.videorecorder.report;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.dalveren.videorecorder.report.creator.SSZAbstractVideoEventCreator;
import com.dalveren.videorecorder.report.creator.SSZVideoRecorderEventCreator;
import com.squareup.wire.Message;

import runtime.AppRuntimeConfig;

import trackingutil.NetworkTypeUtil;

import dispatch.ReportDispatcher;

import reportconfig.ReportComponents;

import reportcommon.ReportCommonProvider;

import app.provider2.ValueProvider;

@Keep
public class SSZVideoRecorderReport {
    /**
     * Application context, replaced on every getInstance call that passes a non-null context, even
     * after the instance exists.
     */
    private static Context mContext;

    /**
     * volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed instance.
     */
    private static volatile SSZVideoRecorderReport sszLiveTrackreport;

    private boolean canReport = true;
    private SSZVideoRecorderEventCreator sszVideoRecorderEventCreator;
    private SSZVideoRecorderReportMap sszLiveTechReportMap = new SSZVideoRecorderReportMap(16, 35);

    private SSZVideoRecorderReport(@NonNull Context context) {
        initCreator();
        initHeader();
    }

    public static SSZVideoRecorderReport getInstance(Context context) {
        if (context != null) mContext = context.getApplicationContext();
        if (sszLiveTrackreport == null) {
            synchronized (SSZVideoRecorderReport.class) {
                if (sszLiveTrackreport == null) {
                    sszLiveTrackreport = new SSZVideoRecorderReport(context);
                }
            }
        }
        return sszLiveTrackreport;
    }

    private void initCreator() {
        if (sszLiveTechReportMap == null) {
            sszLiveTechReportMap = new SSZVideoRecorderReportMap(16, 35);
        }
        // The creator keeps this same map, so values put through getReportMap are read by every
        // later build.
        sszVideoRecorderEventCreator = new SSZVideoRecorderEventCreator(sszLiveTechReportMap);
    }

    private void initDataBeforeBuild() {
        if (mContext != null)
            // key 2 holds the network type
            sszLiveTechReportMap.putInteger(2,
                        NetworkTypeUtil.getNetworkType(mContext));
    }

    private void initHeader() {
        ReportComponents componetns = AppRuntimeConfig.getReportComponents();
        if (componetns != null){
            ValueProvider valuePorvider = componetns.getValueProvider();

            ReportCommonProvider comnProvider = componetns.getCommonProvider();

            if (valuePorvider != null && comnProvider != null ){
                valuePorvider.get();
                comnProvider.getReportCommon();

            }
        }
    }

    public void stop() {

    }

    public void onDestory() {

    }

    public void setCanReport(boolean canReport) {
        this.canReport = canReport;
    }

    public void reportInteractVideoRecorederEvent() {
        try {
            if (canReport) {
                // Must run before buildEvent, because buildHeader reads integer key 2 as the
                // network field.
                initDataBeforeBuild();
                Message message = sszVideoRecorderEventCreator.buildEvent(SSZAbstractVideoEventCreator.BUILD_DEFAULT);
                ReportDispatcher.getInstance(mContext).report(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SSZVideoRecorderReportMap getReportMap() {
        return sszLiveTechReportMap;
    }

}
