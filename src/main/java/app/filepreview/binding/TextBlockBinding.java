/*
 * Exposes the title, subtitle and footer RobotoTextViews of a text block that a layout adds into a
 * caller's container. inflate merges the layout into the parent and binds against the parent, so
 * rootView is that container. bind resolves the three children in title, subtitle, footer order.
 * The first missing child throws a NullPointerException that names its resource ID, and no binding
 * is built.
 */
package app.filepreview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.res.values.LayoutIds;
import app.res.values.ViewIds;

import com.dalveren.android.base.roboto.widget.RobotoTextView;

import java.util.Objects;

public final class TextBlockBinding implements ViewBinding {

    @NonNull
    public final View rootView;

    @NonNull
    public final RobotoTextView titleText;

    @NonNull
    public final RobotoTextView subtitleText;

    @NonNull
    public final RobotoTextView footerText;

    public TextBlockBinding(@NonNull View rootView,
                            @NonNull RobotoTextView titleText,
                            @NonNull RobotoTextView subtitleText,
                            @NonNull RobotoTextView footerText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static TextBlockBinding inflate(@NonNull LayoutInflater inflater,
                                           @NonNull ViewGroup parent) {
        // parent must be non-null because the layout is always attached to it and later searched
        // through it.
        Objects.requireNonNull(parent, "parent");
        // Because parent is passed as root, the inflated children are attached to it. bind(parent)
        // relies on that to find them.
        inflater.inflate(LayoutIds.textBlock, parent);
        return bind(parent);
    }

    @NonNull
    public static TextBlockBinding bind(@NonNull View rootView) {
        final int titleId = ViewIds.titleText;
        // findViewById returns the first view in the hierarchy with this ID. If the container
        // already holds views with the same ID, those may be returned instead of the newly
        // inflated ones.
        RobotoTextView title = rootView.findViewById(titleId);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(titleId));
        }
        final int subtitleId = ViewIds.subtitleText;
        RobotoTextView subtitle = rootView.findViewById(subtitleId);
        if (subtitle == null) {
            throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(subtitleId));
        }
        final int footerId = ViewIds.footerText;
        RobotoTextView footer = rootView.findViewById(footerId);
        if (footer == null) {
            throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(footerId));
        }
        // The binding is only built once all three children were found, so every field is
        // non-null.
        return new TextBlockBinding(rootView, title, subtitle, footer);
    }
}
