/*
 * Callback receiving a typed result with a biz code, or an error.
 */
package app.network3;

public interface ResultCallback<T> {
    boolean onResult(T t, String bizCode);

    void onError(int errorCode, String errorMessage);
}
