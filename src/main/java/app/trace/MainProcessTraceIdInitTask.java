/*
 * An init task whose run generates a new trace id through the TraceIdUtils singleton.
 */
package app.trace;

import inittask.BaseInitTask;

public final class MainProcessTraceIdInitTask extends BaseInitTask{
    public MainProcessTraceIdInitTask() {
        super("MainProcessTraceIdInitTask");
    }

    @Override
    public void run() {
        TraceIdUtils.INSTANCE.generateTraceId();
    }
}
