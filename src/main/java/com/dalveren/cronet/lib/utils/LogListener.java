package com.dalveren.cronet.lib.utils;

/**
 * Receives every line the Cronet library logs (see LogUtils.setLogListener), whatever the logcat flags.
 */
public interface LogListener {
    void v(String tag, String text);

    void d(String tag, String text);

    void i(String tag, String text);

    void w(String tag, String text);

    void e(String tag, String text);
}
