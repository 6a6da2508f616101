/*
 * Application base that, once the base context is attached, initialises the shared context holder
 * with debug off and registers foreground and navigation bar tracking. On API 28 and later it
 * gives each non-main process its own WebView data directory suffix; subclasses extend
 * onBaseContextAttached.
 */
package app.base2;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import app.AppContextHolder;
import app.ForegroundTracker;
import app.ProcessUtils2;
import app.device5.NavBarUtils;

public abstract class BaseApplication extends MultiDexApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // With a null base all setup is skipped, but onBaseContextAttached still runs.
        if (base != null) {
            {
                AppContextHolder.Accessor accessor = AppContextHolder.accessor;
                accessor.setDebug(false);
                accessor.init(this);
            }
            ForegroundTracker.INSTANCE.register(this);
            NavBarUtils.INSTANCE.register(this);
            // setDataDirectorySuffix exists from API 28; a separate suffix keeps a secondary
            // process's WebView data apart from the main process's.
            if (Build.VERSION.SDK_INT >= 28) {
                if (!ProcessUtils2.isMainProcess(base)) {
                    String webViewDataDirSuffix = ProcessUtils2.getCurrentProcessName(base);
                    if (webViewDataDirSuffix == null) {
                        // Falls back to the pid, e.g. pid 12345 gives the suffix "12345".
                        webViewDataDirSuffix = String.valueOf(android.os.Process.myPid());
                    }
                    WebView.setDataDirectorySuffix(webViewDataDirSuffix);
                }
            }
        }
        onBaseContextAttached(base);
    }

    /**
     * Empty hook, called last, after the setup above.
     */
    public void onBaseContextAttached(Context base) {
    }
}
