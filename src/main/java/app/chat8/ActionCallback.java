/*
 * Single-method callback that signals completion, with no arguments or result.
 */
package app.chat8;

public interface ActionCallback {
    void onDone();
}
