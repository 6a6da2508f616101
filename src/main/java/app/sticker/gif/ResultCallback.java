/*
 * Reports the outcome of an asynchronous operation as a success flag plus a result object.
 */
package app.sticker.gif;

public interface ResultCallback {
    void onResult(boolean success, Object result);
}
