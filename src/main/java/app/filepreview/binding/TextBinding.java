/*
 * Wraps a layout whose root is itself a TextView. That one view is exposed both as the root and as
 * subtitleText. inflate can optionally attach the view to a parent before bind wraps it.
 */
package app.filepreview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res.values.LayoutIds;

import java.util.Objects;

public final class TextBinding implements ViewBinding {

    @NonNull
    public final TextView rootView;

    @NonNull
    public final TextView subtitleText;

    public TextBinding(@NonNull TextView rootView,
                       @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static TextBinding inflate(@NonNull LayoutInflater inflater,
                                      @Nullable ViewGroup parent,
                                      boolean attachToParent) {
        // The view is inflated unattached and only added when attachToParent is true. That case
        // needs a non-null parent.
        View root = inflater.inflate(LayoutIds.text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextBinding bind(@NonNull View rootView) {
        // No child lookup is done. rootView must itself be a TextView or the cast below throws
        // ClassCastException.
        Objects.requireNonNull(rootView, "rootView");
        TextView textView = (TextView) rootView;
        // Both fields refer to the same TextView instance, so changing subtitleText changes the
        // root.
        return new TextBinding(textView, textView);
    }
}
