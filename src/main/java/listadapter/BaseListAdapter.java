package listadapter;

import android.content.Context;
import android.view.LayoutInflater;

/** The list adapter base, adapter.BaseListAdapter, under this package's name; subclasses inflate their rows with inflater. */
public abstract class BaseListAdapter<T> extends adapter.BaseListAdapter<T> {

    protected final LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }
}
