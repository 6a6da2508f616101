/*
 * Sends video-recorder report events through one shared instance. getInstance lazily creates that
 * instance with the application context. The constructor builds the report map that
 * getVideoReportMap exposes and then runs initHeader. reportEvent writes the current network type
 * into that map, builds a message from the given creator and hands it to ReportDispatcher.
 */
package com.dalveren.sz.sysalia.ui.uti;

import android.content.Context;

import androidx.annotation.Keep;

import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;
import com.dalveren.videorecorder.report.SSZVideoRecorderReportMap;
import com.dalveren.videorecorder.report.creator.SSZAbstractVideoEventCreator;
import com.squareup.wire.Message;

import runtime.AppRuntimeConfig;

import reportconfig.ReportComponents;

import app.provider2.ValueProvider;

import reportcommon.ReportCommonProvider;

import trackingutil.NetworkTypeUtil;

import dispatch.ReportDispatcher;

import app.log3.MediaLog;

@Keep
public class SSZSelteTixHelper {
    public static final String TAG = "SSZSelteTixEvent";
    private static volatile SSZSelteTixHelper sszSelteTixHelper;
    private Context mContext;
    private SSZVideoRecorderReportMap mVideoRecorderReportMap;

    private SSZSelteTixHelper(Context context) {
        this.mContext = context;
        this.mVideoRecorderReportMap = new SSZVideoRecorderReportMap();
        initHeader();
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads from both
     * constructing one.
     */
    public static SSZSelteTixHelper getInstance() {
        if (sszSelteTixHelper == null) {
            synchronized (SSZSelteTixHelper.class) {
                if (sszSelteTixHelper == null) {
                    sszSelteTixHelper = new SSZSelteTixHelper(SysaLiaSupportLibrary.get().getApplicationContext());
                }
            }
        }
        return sszSelteTixHelper;
    }

    private void initHeader() {
        ReportComponents components = AppRuntimeConfig.getReportComponents();
        if (components != null) {
            ValueProvider valueProvider = components.getValueProvider();
            ReportCommonProvider commonProvider = components.getCommonProvider();
            // The providers are queried only when the components and both providers are non-null,
            // so any missing piece makes this a no-op.
            if (valueProvider != null && commonProvider != null) {
                valueProvider.get();
                commonProvider.getReportCommon();
            }
        }
    }

    /**
     * A null creator is ignored without logging or reporting anything.
     */
    public void reportEvent(SSZAbstractVideoEventCreator creator) {
        if (creator != null) {
            // Any exception while reading the network type, building or dispatching is caught and
            // logged at verbose level, so a failed report never reaches the caller.
            try {
                // Key 2 in the shared map is overwritten with the current network type on every
                // report, before the event is built.
                this.mVideoRecorderReportMap.putInteger(2, NetworkTypeUtil.getNetworkType(SysaLiaSupportLibrary.get().getApplicationContext()));
                Message message = creator.buildEvent(0);
                ReportDispatcher.getInstance(this.mContext).report(message);
            } catch (Exception e) {
                MediaLog.logVerbose(TAG, "error message : " + e.getMessage());
            }
        }
    }

    public SSZVideoRecorderReportMap getVideoReportMap() {
        return this.mVideoRecorderReportMap;
    }
}
