/*
 * Static holder for a single app-wide Context; getContext returns null until setContext has been
 * called.
 */
package app.context;

import android.content.Context;

public class ContextHolder {
    public static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }

}
