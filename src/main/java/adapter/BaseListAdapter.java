package adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over one list of items; subclasses create and bind the item views.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    /** The shown items; dataList names the same list. */
    protected List<T> items = new ArrayList<>();
    protected List<T> dataList = items;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getItems() {
        return items;
    }

    public List<T> getDataList() {
        return items;
    }

    /** Replaces the items with a copy of the given list (null clears them) and redraws. */
    public void setDataList(List<T> data) {
        items = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
        dataList = items;
        notifyDataSetChanged();
    }

    public void setItems(List<T> data) {
        setDataList(data);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
