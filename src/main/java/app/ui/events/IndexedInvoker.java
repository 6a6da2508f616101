/*
 * Wraps an indexed action as a no-argument Kotlin function: invoking it calls the action with the
 * index fixed at construction and returns the action's Unit result.
 */
package app.ui.events;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class IndexedInvoker implements Function0<Unit> {
    public final IndexedAction action;
    public final int index;

    public IndexedInvoker(IndexedAction indexedAction, int i) {
        this.action = indexedAction;
        this.index = i;
    }

    @Override
    public Unit invoke() {
        return action.invokeAt(index);
    }

    public interface IndexedAction {
        Unit invokeAt(int i);
    }
}
