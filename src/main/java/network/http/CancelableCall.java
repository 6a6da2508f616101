/*
 * Tracks cancel and finish state for an OkHttp call that may be attached after the holder is
 * created; the fields are volatile so state is visible across threads.
 */
package network.http;

import okhttp3.Call;

public class CancelableCall {

    public volatile boolean canceled;
    public volatile boolean finished;
    public volatile Call call;

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
        // The flag is set even when no call is attached yet, so isCanceled still returns true.
        canceled = true;
    }

    public boolean isCanceled() {
        boolean callCanceled = call != null ? call.isCanceled() : false;
        return canceled || callCanceled;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isStopped(){
        return isCanceled() || isFinished();
    }
}
