package ui.header;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list's adapter and shows header views above its items (HeaderRecyclerView). Header
 * positions come first; the wrapped adapter's positions follow, shifted by the header count. The
 * wrapped adapter's changes are passed on.
 */
public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER_VIEW_TYPE_BASE = Integer.MIN_VALUE;

    private final List<View> headers = new ArrayList<>();
    private RecyclerView.Adapter wrapped;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    public HeaderAdapter(RecyclerView.Adapter wrapped) {
        setWrappedAdapter(wrapped);
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrapped;
    }

    public void setWrappedAdapter(RecyclerView.Adapter adapter) {
        if (wrapped != null) {
            wrapped.unregisterAdapterDataObserver(observer);
        }
        wrapped = adapter;
        if (wrapped != null) {
            wrapped.registerAdapterDataObserver(observer);
        }
        notifyDataSetChanged();
    }

    public void addHeader(View header) {
        if (header != null && !headers.contains(header)) {
            headers.add(header);
            notifyDataSetChanged();
        }
    }

    public boolean containsHeader(View header) {
        return headers.contains(header);
    }

    public int getHeadersCount() {
        return headers.size();
    }

    public int getFootersCount() {
        return 0;
    }

    public boolean isHeader(int position) {
        return position >= 0 && position < headers.size();
    }

    public boolean isFooter(int position) {
        return position >= headers.size() + wrappedCount();
    }

    private int wrappedCount() {
        return wrapped == null ? 0 : wrapped.getItemCount();
    }

    @Override
    public int getItemCount() {
        return headers.size() + wrappedCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return HEADER_VIEW_TYPE_BASE + position;
        }
        return wrapped.getItemViewType(position - headers.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int index = viewType - HEADER_VIEW_TYPE_BASE;
        if (index >= 0 && index < headers.size()) {
            View header = headers.get(index);
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!isHeader(position)) {
            wrapped.onBindViewHolder(holder, position - headers.size());
        }
    }
}
