/*
 * Scroll listener that calls onLoadMore when scrolling comes to rest with the last item visible
 * after a scroll toward the end, and reports every state change through onStateChanged.
 */
package ui.loadmore;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public abstract class OnLoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public boolean isScrollingDown = false;

    @Override
    public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Requires a LinearLayoutManager or a subclass; if no manager is set, the end check is
        // skipped but onStateChanged still runs.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
            int lastItemVisibleIndex = layoutManager.findLastVisibleItemPosition();
            int totalItemNum = layoutManager.getItemCount();

            if (lastItemVisibleIndex == totalItemNum - 1 && isScrollingDown) {
                onLoadMore();
            }
        }
        onStateChanged(newState);
    }

    @Override
    public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Holds only the direction of the latest scroll step; dy above 0 means moving toward the
        // end.
        isScrollingDown = dy > 0;
    }

    /**
     * 滑动状态
     */
    public abstract void onStateChanged(int newState);

    /**
     * 触发分页加载
     */
    public abstract void onLoadMore();
}
