/*
 * Hides a HeaderAdapter behind a RecyclerView, so callers keep working with their own adapter.
 * setAdapter and getAdapter act only on the adapter that headerAdapter wraps, while headerAdapter
 * itself stays the adapter RecyclerView displays. Grid layout managers are replaced by
 * HeaderViewGridLayoutManager, which is handed headerAdapter. The header and footer calls delegate
 * to headerAdapter.
 */
package ui.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.sysalia.ui.view.headerrecycleview.HeaderViewGridLayoutManager;

public class HeaderRecyclerView extends RecyclerView {
    public HeaderAdapter headerAdapter;
    public HeaderRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    public final void initAdapter(){
        // Wraps whatever adapter RecyclerView holds at construction; later adapters only replace
        // the wrapped one inside headerAdapter.
        headerAdapter = new HeaderAdapter(super.getAdapter());
        super.setAdapter(headerAdapter);
    }


    @Override
    public void setLayoutManager(LayoutManager layout) {
        //修改GridLayoutManager,并将headerAdapter传给它
        if(layout instanceof GridLayoutManager && !(layout instanceof HeaderViewGridLayoutManager)){
            // Only the span count of the supplied GridLayoutManager is copied into the
            // replacement.
            super.setLayoutManager(new HeaderViewGridLayoutManager(getContext(),
                    ((GridLayoutManager) layout).getSpanCount(),headerAdapter));
        }else{
            super.setLayoutManager(layout);
        }

    }

    public void addHeader(View headerView) {
        headerAdapter.addHeader(headerView);
    }

    public boolean containsHeader(View view) {
        return headerAdapter.containsHeader(view);
    }

    @Override
    public Adapter getAdapter() {
        // Returns the inner adapter, not headerAdapter, so callers get back exactly what they set.
        return headerAdapter.getWrappedAdapter();
    }

    public int getFootersCount() {
        return headerAdapter.getFootersCount();
    }

    public int getHeadersCount() {
        return headerAdapter.getHeadersCount();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // super.setAdapter is not called, so headerAdapter stays attached and only its wrapped
        // adapter changes.
        headerAdapter.setWrappedAdapter(adapter);
    }
}
