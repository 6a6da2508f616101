/*
 * Single-method callback that delivers an integer progress value to its implementer.
 */
package app.listener;

public interface IndexListener {
    void onIndex(int progress);
}
