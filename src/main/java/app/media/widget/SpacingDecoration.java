/*
 * Adds gaps between RecyclerView items along the one axis given at construction. getItemOffsets
 * lets the base class zero the rect, then applyOffsets gives each item half the spacing on its
 * leading and trailing sides, so neighbours end up one full spacing apart. Once setEdgeSpacing has
 * been called, the first item gets edgeSpacing on its leading side instead. Offsets are set only
 * for LinearLayoutManager and its subclasses.
 */
package app.media.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    public Context context;
    public int orientation;
    public int spacing;
    public int edgeSpacing;
    public boolean includeEdge;
    public int adapterPosition = -1;

    public SpacingDecoration(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setEdgeSpacing(int edgeSpacing) {
        this.edgeSpacing = edgeSpacing;
        // Setting an edge spacing also turns on the first-item edge offset.
        this.includeEdge = true;
    }

    public final void applyMiddleOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than RecyclerView.HORIZONTAL or VERTICAL leaves the rect at zero.
        if (orientation == RecyclerView.HORIZONTAL) {
            // With spacing 10 each side gets 5, so adjacent items are 10 apart; an odd spacing
            // such as 9 gives 4+4=8 because of integer division.
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        } else if (orientation == RecyclerView.VERTICAL) {
            outRect.top = spacing / 2;
            outRect.bottom = spacing / 2;
        }
    }

    /**
     * Only the first item's leading side uses edgeSpacing; the last item keeps spacing/2 on its
     * trailing side like every other item.
     */
    public final void applyEdgeOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.left = edgeSpacing;
            outRect.right = spacing / 2;
        } else if (orientation == RecyclerView.VERTICAL) {
            outRect.top = edgeSpacing;
            outRect.bottom = spacing / 2;
        }
    }

    public final void applyOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch as well.
        if (layoutManager instanceof LinearLayoutManager) {
                // A view being removed reports NO_POSITION (-1) and so gets the middle offsets.
                adapterPosition = parent.getChildAdapterPosition(view);
            if (adapterPosition == 0 && includeEdge) {      // edge item
                applyEdgeOffsets(outRect, view, parent, state);
            } else {                    // middle item
                applyMiddleOffsets(outRect, view, parent, state);
            }
        } else {
            boolean isGrid = layoutManager instanceof GridLayoutManager;
        }

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        applyOffsets( outRect,  view,  parent,  state);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
}
