package network.http;

import okhttp3.OkHttpClient;

import app.callback7.PairCallback;
import app.callback7.ProgressCallback;

/**
 * Bundles a payload of any type with the OkHttp client that sends it, plus an optional cancel
 * handle, a result callback and a progress callback set through setters. The constructor fills
 * only the client and payload, so the other three stay null until set.
 */
public class TypedRequest<T> {

    public T payload;
    public OkHttpClient client;
    /**
     * Shared cancel and finish state for this request's call.
     */
    public CancelableCall cancelable;
    public PairCallback callback;
    public ProgressCallback progressCallback;

    public TypedRequest(OkHttpClient client, T t) {
        this.client = client;
        this.payload = t;
    }

    public CancelableCall getCancelable() {
        return cancelable;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public PairCallback getCallback() {
        return callback;
    }

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public T getPayload() {
        return payload;
    }

    public void setCancelable(CancelableCall cancelable) {
        this.cancelable = cancelable;
    }

    public void setCallback(PairCallback callback) {
        this.callback = callback;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }
}
