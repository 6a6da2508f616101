package adapters;

import android.content.Context;

/** The list adapter base, adapter.BaseListAdapter, under this package's name. */
public abstract class BaseListAdapter<T> extends adapter.BaseListAdapter<T> {

    public BaseListAdapter(Context context) {
        super(context);
    }
}
