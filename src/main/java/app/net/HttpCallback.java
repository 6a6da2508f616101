/*
 * Receives a request's result: JsonHttpClient calls onSuccess or onFail, then onFinish.
 */
package app.net;

@SuppressWarnings("unused")
public interface HttpCallback {
    void onSuccess(String json);

    void onFail(String errMsg);

    void onFinish();
}
