/*
 * Holds one shared Handler bound to the main Looper, so code on any thread can post work to the
 * main thread.
 */
package app.googlepay;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程执行
 */
public class MainThreadHandler {

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

}
