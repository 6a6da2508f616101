/*
 * Callback contract that reports either a result together with the source it came from, or an
 * error code with a message.
 */
package callback;

public interface ResultCallback {
    void onSuccess(Object data, String source);

    void onError(int code, String message);
}
