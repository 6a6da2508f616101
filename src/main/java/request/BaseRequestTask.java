package request;

import com.dalveren.livechat.chatcore.network.executor.NetworkData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One call of the live chat's HTTP API: {@link #createCall} builds it from the request (a task may
 * also do its work there and return null), {@link #execute} runs it on the tasks' background
 * thread and hands the reply's data, or its error, to the callback: the HTTP code (204 when the
 * reply has no body), the reply's own code, or -99 when the call did not complete.
 */
public abstract class BaseRequestTask<Q, R> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private volatile Call<NetworkData<R>> call;
    private volatile boolean cancelled;

    public abstract Call<NetworkData<R>> createCall(Q request, TaskCallback<R> callback);

    public void execute(Q request, TaskCallback<R> callback) {
        EXECUTOR.execute(() -> run(request, callback));
    }

    /** Cancels the call; its callback is not called. */
    public void cancel() {
        cancelled = true;
        Call<NetworkData<R>> running = call;
        if (running != null) {
            running.cancel();
        }
    }

    private void run(Q request, TaskCallback<R> callback) {
        if (cancelled) {
            return;
        }
        try {
            call = createCall(request, callback);
            if (call == null) {
                return;
            }
            Response<NetworkData<R>> response = call.execute();
            if (cancelled) {
                return;
            }
            NetworkData<R> body = response.body();
            if (!response.isSuccessful() || body == null) {
                callback.onFailed(response.code(), response.message());
            } else if (body.getCode() != 0) {
                callback.onFailed(body.getCode(), body.getMsg());
            } else {
                callback.onSuccess(body.getData());
            }
        } catch (Exception e) {
            // The call did not complete (no network, a broken reply): -99, which callers retry.
            if (!cancelled) {
                callback.onFailed(-99, e.getMessage());
            }
        }
    }
}
