package frame;

import android.os.Bundle;

/**
 * Has a single method, so it can be supplied as a lambda.
 */
public interface EventCallback {


  /** Invokes callback for this event. */
  void onEvent(int type, Bundle arg);
}
