/*
 * Single-method callback interface with no arguments and no result.
 */
package app.playback;

public interface NextStepListener {
    void showNext();
}
