/*
 * Factory contract: createView returns a non-null view for a context and position, and getItemType
 * maps an item to an int type.
 */
package item.binder;

import android.content.Context;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface ItemFactory<T> {
    @NotNull
    View createView(@NotNull Context context, int position);

    int getItemType(T item);
}
