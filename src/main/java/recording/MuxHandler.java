/*
 * Plain Handler subclass; its no-argument constructor uses the current thread's Looper.
 */
package recording;

import android.os.Handler;

public class MuxHandler extends Handler {

    public MuxHandler() {}
}
