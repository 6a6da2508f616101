// Stand-in for the media capture SDK's entry (the SDK can't be had): the upload initializer starts it with the
// application context, which it keeps.
package capture;

import android.content.Context;

public final class SSZMediaCapture {
    private static Context appContext;

    private SSZMediaCapture() {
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
