/*
 * Binds a progress bar and a list that a layout inflates into a caller-supplied container. inflate
 * attaches the layout to the parent and then binds against the parent. bind checks the progress
 * bar first and the list second. Either lookup that comes back null throws, and the exception
 * message gives that ID's resource name.
 */
package app.filepreview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.res.values.LayoutIds;
import app.res.values.ViewIds;

import java.util.Objects;

public final class ProgressListBinding implements ViewBinding {

    @NonNull
    public final View rootView;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final RecyclerView list;

    public ProgressListBinding(@NonNull View rootView,
                               @NonNull ProgressBar progress,
                               @NonNull RecyclerView list) {
        this.rootView = rootView;
        this.progress = progress;
        this.list = list;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressListBinding inflate(@NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        // Inflating with parent as root attaches the views to it. The following bind(parent) then
        // searches parent's hierarchy, and parent becomes this binding's rootView.
        inflater.inflate(LayoutIds.progressList, parent);
        return bind(parent);
    }

    @NonNull
    public static ProgressListBinding bind(@NonNull View rootView) {
        final int progressId = ViewIds.progress;
        ProgressBar progress = rootView.findViewById(progressId);
        if (progress == null) {
            throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(progressId));
        }
        // The list is looked up by ViewIds.progressList, which differs from the ID that
        // LoadingListBinding uses for its list.
        final int listId = ViewIds.progressList;
        RecyclerView list = rootView.findViewById(listId);
        if (list == null) {
            throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(listId));
        }
        return new ProgressListBinding(rootView, progress, list);
    }
}
