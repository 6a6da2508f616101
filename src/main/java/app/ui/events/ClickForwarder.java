/*
 * Turns a view click into a call on a shared handler carrying the fixed index bound at
 * construction, so one handler can tell many clickable views apart.
 */
package app.ui.events;

import android.view.View;

public final class ClickForwarder implements View.OnClickListener {
    public final ClickHandler handler;
    public final int index;

    public ClickForwarder(ClickHandler clickHandler, int i) {
        this.handler = clickHandler;
        this.index = i;
    }

    @Override
    public void onClick(View view) {
        handler.onIndexClick(index, view);
    }

    public interface ClickHandler {
        void onIndexClick(int i, View view);
    }
}
