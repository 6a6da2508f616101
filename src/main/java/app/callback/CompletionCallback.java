/*
 * Callback with one no-argument method, run when an operation completes.
 */
package app.callback;

public interface CompletionCallback {
    public void onComplete();
}
