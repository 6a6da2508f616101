/*
 * Adapts Android's checked-change listener to a shared handler, tagging every callback with the
 * fixed index given at construction so one handler can serve many buttons.
 */
package app.ui.events;

import android.widget.CompoundButton;

public final class CheckedChangeForwarder implements CompoundButton.OnCheckedChangeListener {
    public final CheckedChangeHandler handler;
    public final int index;

    public CheckedChangeForwarder(CheckedChangeHandler checkedChangeHandler, int i) {
        this.handler = checkedChangeHandler;
        this.index = i;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // The stored index goes first; the button and new state pass through unchanged.
        handler.onIndexChecked(index, compoundButton, z);
    }

    public interface CheckedChangeHandler {
        void onIndexChecked(int i, CompoundButton compoundButton, boolean z);
    }
}
