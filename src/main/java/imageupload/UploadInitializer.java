/*
 * Initializes the logger, tracking, capture and feedback modules with the application context and
 * keeps that context for getAppContext. init is synchronized and skips all of this for a null
 * context or once appContext is set. getAppContext returns null until then.
 */
package imageupload;

import android.content.Context;

import app.tracking5.TrackingFacade;

import capture.SSZMediaCapture;

import config.FeedbackConfig;

import mms.upload.MmsUploadLogger;

/**
 * 上传初始化
 */
public class UploadInitializer {
    public static Context appContext;

    public synchronized static void init(Context context) {
        if (context != null && appContext == null) {
            context = context.getApplicationContext();
            MmsUploadLogger.init(context);
            TrackingFacade.init(context);
            SSZMediaCapture.init(context);
            FeedbackConfig.init(context);

            // appContext is set only after all four inits return, so if one throws it stays null
            // and a later call runs them all again.
            appContext = context;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }
}
