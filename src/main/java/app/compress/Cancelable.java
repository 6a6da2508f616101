/*
 * Declares a single cancel operation for work that can be stopped.
 */
package app.compress;

public interface Cancelable {
  void cancel();
}
