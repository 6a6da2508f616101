/*
 * Callback that receives one flag, isMainThread, each time onChanged is called.
 */
package app.listener3;

public interface ChangeListener {
    void onChanged(boolean isMainThread);
}
