/*
 * Request params with a mutable attempt counter and a progress callback typed to this class.
 */
package network.http;

import app.callback7.ProgressCallback;

public class RetryableParams extends RequestParams {
    public int attempt;
    public ProgressCallback<RetryableParams> callback;

    public ProgressCallback<RetryableParams> getCallback() {
        return callback;
    }

    public void setCallback(ProgressCallback<RetryableParams> callback) {
        this.callback = callback;
    }
}
