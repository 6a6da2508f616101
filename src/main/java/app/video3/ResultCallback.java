/*
 * Two-argument callback; the thumbnail code passes a bitmap and its frame index.
 */
package app.video3;

public interface ResultCallback<T,V>{
    void onResult(T result, V n);
}
