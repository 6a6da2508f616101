package com.dalveren.sz.sysalia.ui.view.headerrecycleview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import ui.header.HeaderAdapter;

public class HeaderViewGridLayoutManager extends GridLayoutManager {
    public HeaderAdapter headerAdapter;

    public HeaderViewGridLayoutManager(Context context, int spanCount, HeaderAdapter adapter) {
        super(context, spanCount);
        headerAdapter = adapter;
        setupSpanSizeLookup();
    }

    /**
     * @param position The position of the item within the adapter's data set
     * @return How many spans this item occupies in the grid
     * @see #getSpanCount()
     */
    public int getItemSpanSize(int position) {
        return 1;
    }

    public final void setupSpanSizeLookup() {
        // Goes through super because this class's setSpanSizeLookup ignores its argument, so later
        // calls on this manager cannot replace this lookup.
        super.setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (headerAdapter != null) {
                    if (headerAdapter.isHeader(position) || headerAdapter.isFooter(position)) {
                        // Headers and footers always fill a whole row.
                        return getSpanCount();
                    }

                    //headerCount should be subtracted when calculating the position of ItemOffset
                    int contentPosition = position - headerAdapter.getHeadersCount();
                    // getItemSpanSize gets content positions, e.g. with two headers adapter
                    // position 5 maps to 3.
                    return getItemSpanSize(contentPosition);
                }
                // Without an adapter every item takes one span.
                return 1;
            }
        });
    }

    /**
     * @param spanSizeLookup Supplies span values for each item.
     * @see SpanSizeLookup
     * @see HeaderViewGridLayoutManager#getItemSpanSize
     */
    @Override
    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
    }
}
