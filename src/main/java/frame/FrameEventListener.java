/*
 * Base listener whose status and reset callbacks do nothing until overridden.
 */
package frame;

public abstract class FrameEventListener {

  public void onStatusChanged(int status) {}

  public void onReset() {}
}
