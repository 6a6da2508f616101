/*
 * Sets up the media module from one Context: logging, the lifecycle observer, the shared context
 * holder, then the function registry.
 */
package com.dalveren.sz.sysalia;

import android.content.Context;

import androidx.annotation.Keep;

import app.context.ContextHolder;
import function.manager.FunctionRegistry;
import app.log3.MediaLog;
import app.ui.BaseContextView;

@Keep
public class SysaLiaSupportApplication extends BaseContextView {

    public final Context mContext;

    public SysaLiaSupportApplication(Context context) {
        super(context);

        MediaLog.logDebug("SSZMediaManager", "SysaLiaSupportApplication ");
        mContext = context;

        // Logger is initialised after the first log call above, so that earlier message goes
        // through MediaLog before initLogger has run.
        MediaLog.initLogger(context);

        SysaLiaProcessLifecycleObserver.getInstance().init();

        ContextHolder.setContext(context);

        FunctionRegistry.INSTANCE.registerFunctions();
    }

    /**
     * Returns the Context passed to the constructor as is, not that context's own application
     * context.
     */
    public Context getApplicationContext() {
        return mContext;
    }
}
