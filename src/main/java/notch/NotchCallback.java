/*
 * Receives the notch details built by a NotchHelper for one activity.
 */
package notch;

public interface NotchCallback {
    void onNotchInfo(NotchProperty notchProperty);
}
