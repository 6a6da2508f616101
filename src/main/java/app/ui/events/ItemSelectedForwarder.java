/*
 * Adapts the data-binding item-selected callback to a shared handler, prefixing each selection
 * with the fixed index given at construction.
 */
package app.ui.events;

import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.adapters.AdapterViewBindingAdapter;

public final class ItemSelectedForwarder implements AdapterViewBindingAdapter.OnItemSelected {
    public final ItemSelectedHandler handler;
    public final int index;

    public ItemSelectedForwarder(ItemSelectedHandler itemSelectedHandler, int i) {
        this.handler = itemSelectedHandler;
        this.index = i;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        // The handler gets two positions: the stored index first, then the adapter view's selected
        // position and row id.
        handler.onIndexItemSelected(index, adapterView, view, i, j);
    }

    public interface ItemSelectedHandler {
        void onIndexItemSelected(int i, AdapterView adapterView, View view, int i2, long j);
    }
}
