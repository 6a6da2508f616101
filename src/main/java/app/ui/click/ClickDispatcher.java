package app.ui.click;

import android.view.View;

/**
 * Simple click dispatcher. It dispatches View.OnClickListener.onClick(View view) to the callback together with the position set in the constructor.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Each instance is bound to one fixed position, so one shared callback can tell which item was
     * clicked.
     */
    public final ClickCallback callback;
    public final int position;

    public ClickDispatcher(ClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The callback is not null-checked, so constructing with null fails only at click time.
        callback.handleClick(position, v);
    }

    public interface ClickCallback {
        void handleClick(int position, View view);
    }
}
