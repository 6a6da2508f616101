// Stand-in for the upload SDK's feedback settings entry (the SDK can't be had): the upload initializer starts it
// with the application context, which it keeps.
package config;

import android.content.Context;

public final class FeedbackConfig {
    private static Context appContext;

    private FeedbackConfig() {
    }

    public static synchronized void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static synchronized Context getAppContext() {
        return appContext;
    }
}
