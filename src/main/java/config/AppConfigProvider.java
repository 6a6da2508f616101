package config;

import app.AppContextHolder;

import com.dalveren.sz.sysalia.SysaLiaSupportApplication;
import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;

/**
 * Makes sure the resource helpers (app.res.ResourceUtils reads through AppContextHolder) have a
 * context before a media view reads its dimensions: the media SDK's application context, once the
 * host has initialised the SDK.
 */
public final class AppConfigProvider {

    private AppConfigProvider() {
    }

    public static void ensureInit() {
        SysaLiaSupportApplication application = SysaLiaSupportLibrary.get();
        if (application != null) {
            AppContextHolder.init(application.getApplicationContext());
        }
    }
}
