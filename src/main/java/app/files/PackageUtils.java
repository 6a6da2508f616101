/*
 * Checks whether the running app's package name starts with either of two fixed prefixes. Both
 * static fields are computed when the class loads, so ContextHolder must already hold a context by
 * then. Both methods apply the same test, so both fields hold the same value.
 */
package app.files;

import android.content.Context;

import app.context.ContextHolder;

public class PackageUtils {
    public static boolean isMediaApp = isHostAppPackage(ContextHolder.getContext());
    public static boolean isHostApp = isMediaAppPackage(ContextHolder.getContext());

    public static boolean isHostAppPackage(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        return packageName.startsWith("com.dalveren.id") || packageName.startsWith("com.dalveren.sz.media");
    }

    public static boolean isMediaAppPackage(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        return packageName.startsWith("com.dalveren.id") || packageName.startsWith("com.dalveren.sz.media");
    }
}
