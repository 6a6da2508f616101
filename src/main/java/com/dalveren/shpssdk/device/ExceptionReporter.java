package com.dalveren.shpssdk.device;

/** An unexpected failure in the SDK's setup: written to the SDK's log as an error. */
public final class ExceptionReporter {

    private ExceptionReporter() {
    }

    public static void report(Throwable e) {
        Logger2.logThrowableAsError(e);
    }
}
