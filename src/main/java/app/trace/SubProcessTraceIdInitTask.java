/*
 * An init task whose run loads a trace id through TraceIdUtils instead of generating one.
 */
package app.trace;

import inittask.BaseInitTask;

public final class SubProcessTraceIdInitTask extends BaseInitTask{

    public SubProcessTraceIdInitTask() {
        super("SubProcessTraceIdInitTask");
    }

    @Override
    public void run() {
        TraceIdUtils.INSTANCE.loadTraceId();
    }
}
