/*
 * RecyclerView adapter that wraps another adapter and lays out positions as header views first,
 * then the wrapped items, then one footer row while loading is shown or no more data remains.
 * Positions are shifted by the header count before they reach the wrapped adapter, and two
 * reserved view types select the header and footer holders. A scroll listener registered on attach
 * asks the LoadMoreListener for the next page when the user stops at the last row.
 */
package ui.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.sysalia.widget.loading.SSZMediaLoadingView;

import com.dalveren.foody.driver.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Reserved types returned for the footer and the headers; the wrapped adapter's own view types
     * must differ from these for rows to be routed correctly.
     */
    public final int footerViewType = 10000;
    public final int headerViewType = 10001;
    public RecyclerView.Adapter wrappedAdapter;

    public LoadMoreListener listener;

    public boolean showLoading = false;
    public boolean noMore;
    /**
     * Set after the listener is asked for a page, so further scroll-to-end events send no request
     * until setShowLoading clears it.
     */
    public boolean loadTriggered = false;
    public List<View> headerViews;

    public LoadMoreAdapter(RecyclerView.Adapter adapter) {
        wrappedAdapter = adapter;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        loadTriggered = false;
        notifyDataSetChanged();
    }

    public void showNoMore() {
        noMore = true;
        showLoading = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 2 headers, 5 wrapped items and showLoading true give 2 + 5 + 1 = 8 rows.
        int count = wrappedAdapter.getItemCount() + ((showLoading || noMore) ? 1 : 0);
        if (headerViews != null) {
            count += headerViews.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is tested first and is always the last position: with 8 rows, position 7 is
        // the footer, 0 and 1 are headers, and position 3 maps to wrapped position 1.
        if ((showLoading || noMore) && position + 1 == getItemCount()) {
            return footerViewType;
        }
        if (isHeaderPosition(position)) {
            return headerViewType;
        }
        int internalPosition = position;
        if (headerViews != null) {
            internalPosition -= headerViews.size();
        }
        return wrappedAdapter.getItemViewType(internalPosition);
    }

    @Override
    public void onAttachedToRecyclerView(@NotNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new OnLoadMoreScrollListener() {
            @Override
            public void onStateChanged(int newState) {
                if (listener != null) {
                    listener.onScrollStateChanged(newState);
                }
            }

            @Override
            public void onLoadMore() {
                // Reaching the end after showNoMore switches back to the loading footer and clears
                // loadTriggered, so the listener is asked again below.
                if (noMore) {
                    noMore = false;
                    showLoading = true;
                    loadTriggered = false;
                    notifyDataSetChanged();
                }
                // A page is requested only while the loading footer is on and no request is
                // already pending.
                if (listener != null && !loadTriggered && showLoading) {
                    listener.onLoadMore();
                    loadTriggered = true;
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
            // In the no-more state the footer row stays, but its spinner is hidden with INVISIBLE
            // so it keeps its space.
            loadingHolder.loadingView.setVisibility(showLoading ? View.VISIBLE : View.INVISIBLE);
            loadingHolder.loadingView.setEnabledLoadingTip(false);
        } else if (holder instanceof HeaderViewHolder) {
            bindHeaderView((HeaderViewHolder) holder, position);
        } else {
            int internalPosition = position;
            if (headerViews != null) {
                internalPosition -= headerViews.size();
            }
            wrappedAdapter.onBindViewHolder(holder, internalPosition);
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        if (viewType == footerViewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View footerView = inflater.inflate(R.layout.sz_load_more_foot, parent, false);
            return new LoadingViewHolder(footerView);
        } else if (viewType == headerViewType) {
            FrameLayout headerContainer = new FrameLayout(parent.getContext());
            headerContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderViewHolder(headerContainer);
        } else {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * <p>添加头部视图.</p>
     */
    public void addHeaderView(View view) {
        if (headerViews == null) {
            headerViews = new ArrayList<>();
        }
        headerViews.add(view);
        // Headers come first, so the new header's list index is also its adapter position.
        notifyItemInserted(headerViews.size() - 1);
    }

    /**
     * 刷新指定位置项目.
     */
    public void refreshItem(int position) {
        // Takes a position in the wrapped adapter and shifts it by the header count: with 2
        // headers, wrapped position 1 refreshes adapter position 3.
        int internalPosition = position;
        if (headerViews != null) {
            internalPosition += headerViews.size();
        }
        notifyItemChanged(internalPosition);
    }

    public final void bindHeaderView(final HeaderViewHolder holder, int position) {
        // Header positions start at 0, so the adapter position indexes headerViews directly.
        View headerView = headerViews.get(position);
        headerView.setLayoutParams(new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT));
        if (holder.itemView instanceof FrameLayout) {
            ((FrameLayout) holder.itemView).removeAllViews();
            ((FrameLayout) holder.itemView).addView(headerView);
        }
    }

    public final boolean isHeaderPosition(int position) {
        return headerViews != null && headerViews.size() > 0 && position < headerViews.size();
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public SSZMediaLoadingView loadingView;

        public LoadingViewHolder(View view) {
            super(view);
            loadingView = view.findViewById(R.id.pro);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public void setListener(LoadMoreListener loadMoreListener) {
        this.listener = loadMoreListener;
    }

    public interface LoadMoreListener {
        /**
         * 触发分页加载
         */
        void onLoadMore();

        /**
         * 滑动状态
         */
        void onScrollStateChanged(int newState);
    }
}
