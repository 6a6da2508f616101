/*
 * Binds a list-item layout with a rounded thumbnail and two lines of text. inflate inflates
 * ResourceIds.roundedItem, attaches it only on request, and calls bind. bind resolves the
 * thumbnail, both texts and a guideline, throwing a NullPointerException that names the first
 * missing id. The ConstraintLayout root doubles as the content layout, so rootView and
 * contentLayout refer to the same object.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.ResourceIds;
import app.ids.ViewIds;

import com.makeramen.roundedimageview.RoundedImageView;

public final class RoundedItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind assigns the cast root here rather than looking up a child.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * A Guideline only positions constraints and draws nothing, yet bind still requires it.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final RoundedImageView thumbnail;

  /**
   * Parameters follow bind's order, with contentLayout after the texts because it is taken from
   * the root at that point.
   */
  public RoundedItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView thumbnail, @NonNull TextView primaryText,
      @NonNull TextView secondaryText, @NonNull ConstraintLayout contentLayout,
      @NonNull Guideline guideline) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.guideline = guideline;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoundedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceIds.roundedItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoundedItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.thumbnail;
      RoundedImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = ViewIds.primaryText;
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = ViewIds.secondaryText;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      // The content layout is the root itself, so it is cast rather than looked up; a root that is
      // not a ConstraintLayout fails here with ClassCastException.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ViewIds.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      return new RoundedItemBinding((ConstraintLayout) rootView, thumbnail, primaryText,
          secondaryText, contentLayout, guideline);
    }
    // id still holds the last attempted lookup, which names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
