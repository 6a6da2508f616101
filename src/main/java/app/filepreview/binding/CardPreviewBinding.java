/*
 * Pairs a card-shaped preview layout with its single image child so callers get typed fields
 * instead of repeated lookups. inflate builds the layout, optionally attaches it, then hands the
 * root to bind, which checks that the image child exists and wraps both views.
 */
package app.filepreview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import app.res.values.LayoutIds;
import app.res.values.ViewIds;

import com.dalveren.filepreview.pdf.AspectRatioImageView;

public final class CardPreviewBinding implements ViewBinding {

    @NonNull
    public final CardView rootView;

    @NonNull
    public final AspectRatioImageView image;

    public CardPreviewBinding(@NonNull CardView rootView,
                              @NonNull AspectRatioImageView image) {
        this.rootView = rootView;
        this.image = image;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static CardPreviewBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // The layout is inflated unattached and added by hand afterwards, so the returned root is
        // the layout's own top view. If attachToParent is true, parent must not be null, because
        // addView is called on it.
        View root = inflater.inflate(LayoutIds.cardPreview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardPreviewBinding bind(@NonNull View rootView) {
        final int imageId = ViewIds.image;
        AspectRatioImageView image = rootView.findViewById(imageId);
        // A missing image child stops binding with a NullPointerException whose message gives the
        // resource name of the ID, for example "Missing required view with ID: " followed by the
        // name.
        if (image == null) {
            throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(imageId));
        }
        // The root is cast to CardView, so binding any other root type throws ClassCastException.
        return new CardPreviewBinding((CardView) rootView, image);
    }
}
