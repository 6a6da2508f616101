/*
 * Gives typed access to a message text, a progress bar and a list that a loading layout adds into
 * a caller's container. inflate merges that layout straight into the parent and then binds against
 * the parent itself. bind looks up the three children in a fixed order and fails on the first one
 * that is missing. Because of this, rootView is the container passed in, not a view created here.
 */
package app.filepreview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.res.values.LayoutIds;
import app.res.values.ViewIds;

import java.util.Objects;

public final class LoadingListBinding implements ViewBinding {

    @NonNull
    public final View rootView;

    @NonNull
    public final TextView message;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final RecyclerView list;

    public LoadingListBinding(@NonNull View rootView,
                              @NonNull TextView message,
                              @NonNull ProgressBar progress,
                              @NonNull RecyclerView list) {
        this.rootView = rootView;
        this.message = message;
        this.progress = progress;
        this.list = list;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingListBinding inflate(@NonNull LayoutInflater inflater,
                                             @NonNull ViewGroup parent) {
        // The parent is mandatory here, unlike in the optional-attach bindings, because the layout
        // is always placed inside it.
        Objects.requireNonNull(parent, "parent");
        // The two-argument inflate attaches the inflated views to parent because parent is
        // non-null. The children therefore end up under parent, which is why bind is given parent
        // rather than the inflate result.
        inflater.inflate(LayoutIds.loadingList, parent);
        return bind(parent);
    }

    @NonNull
    public static LoadingListBinding bind(@NonNull View rootView) {
        // One id variable is reused for each lookup, so every error message names exactly the ID
        // whose lookup just failed.
        int id = ViewIds.message;
        TextView message = rootView.findViewById(id);
        if (message == null) {
            throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
        }

        id = ViewIds.progress;
        ProgressBar progress = rootView.findViewById(id);
        if (progress == null) {
            throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
        }

        // The list is found by ViewIds.loadingList. A layout that gives its list any other ID
        // fails here, even when the message and progress bar were found.
        id = ViewIds.loadingList;
        RecyclerView list = rootView.findViewById(id);
        if (list == null) {
            throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
        }

        return new LoadingListBinding(rootView, message, progress, list);
    }
}
