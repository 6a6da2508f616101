/*
 * Callback interface reporting a state change as an integer type plus two flags about its origin.
 */
package app.listener2;

public interface StateListener {
    void onStateChanged(int type, boolean fromUser, boolean fromUserInteraction);
}
