/*
 * Wraps two RecyclerView view-removal hooks so that any Throwable they raise is swallowed instead
 * of propagating. Living in the androidx.recyclerview.widget package lets it override the
 * package-private removeAnimatingView and call stopInterceptRequestLayout.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SZMMLiveFixedRecyclerView extends RecyclerView {
    public SZMMLiveFixedRecyclerView(@NonNull Context context) {
        super(context);
    }

    public SZMMLiveFixedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SZMMLiveFixedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean removeAnimatingView(View view) {
        // Stays true when super throws, so callers then treat the view as removed.
        boolean res = true;
        try {
            res = super.removeAnimatingView(view);
        } catch (Throwable t) {
            // Super brackets its work between startInterceptRequestLayout and
            // stopInterceptRequestLayout, so releasing one level here keeps layout requests from
            // staying blocked after a throw partway through.
            stopInterceptRequestLayout(false);
        }
        return res;
    }

    @Override
    public void removeDetachedView(View child, boolean animate) {
        try {
            super.removeDetachedView(child, animate);
        } catch (Throwable e) {
            // The failure is only printed and nothing is rethrown.
            e.printStackTrace();
        }
    }
}
