/*
 * Posts numbered events, with an optional Bundle, to the thread of the given Handler, where the
 * current EventCallback receives them. The listener is read when the posted runnable runs, so one
 * set or cleared after posting takes effect. With a null handler, events are dropped at once; with
 * a null listener, they are dropped on arrival.
 */
package dispatch;

import android.os.Bundle;
import android.os.Handler;

import frame.EventCallback;

public abstract class CallbackDispatcher2 {
    public EventCallback listener;
    public Handler handler;

    public CallbackDispatcher2(Handler handler) {
        this.handler = handler;
    }

    public void setListener(EventCallback listener) {
        this.listener = listener;
    }

    public void dispatch(int event, final Bundle data) {
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onEvent(event, data);
                    }
                }
            });
        }
    }

    public void dispatchDelayed(int event, final Bundle data, long delayMillis) {
        if (this.handler != null) {
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onEvent(event, data);
                    }
                }
            }, delayMillis);
        }
    }
}
