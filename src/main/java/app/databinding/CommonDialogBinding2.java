/*
 * Binds the views of the common_dialog_layout resource to typed fields, so callers reach the
 * dialog's button row, its two text buttons and a frame for nested content without repeated
 * lookups. Callers either inflate the layout through one of the inflate methods, which hand the
 * new view to bind, or call bind directly on a view that is already inflated. bind resolves each
 * required child by id and either returns a complete instance or throws, naming the first id it
 * could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

public final class CommonDialogBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FlexboxLayout buttonLayout;

  @NonNull
  public final ConstraintLayout dialogContainer;

  /**
   * Refers to the same object as rootView, since bind casts the root itself rather than looking up
   * a child.
   */
  @NonNull
  public final ConstraintLayout dialogLayout;

  @NonNull
  public final RobotoTextView negative;

  @NonNull
  public final RobotoTextView positiveBtn;

  @NonNull
  public final FrameLayout subLayoutContainer;

  public CommonDialogBinding2(@NonNull ConstraintLayout rootView,
      @NonNull FlexboxLayout buttonLayout, @NonNull ConstraintLayout dialogContainer,
      @NonNull ConstraintLayout dialogLayout, @NonNull RobotoTextView negative,
      @NonNull RobotoTextView positiveBtn, @NonNull FrameLayout subLayoutContainer) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.dialogContainer = dialogContainer;
    this.dialogLayout = dialogLayout;
    this.negative = negative;
    this.positiveBtn = positiveBtn;
    this.subLayoutContainer = subLayoutContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonDialogBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller places the returned root and no
    // container supplies its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonDialogBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the inflater can build layout params for the root, and leaves
    // attaching to the next step. parent must be non-null whenever attachToParent is true, because
    // addView is called on it.
    View root = inflater.inflate(R.layout.common_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonDialogBinding2 bind(@NonNull View rootView) {
    // Holds the id being looked up so a missing view can be named in the error.
    int id;
    // Each step writes id before its lookup, so a break from this labeled block leaves id holding
    // the first view that was absent. Lookups stop at the first miss, and later ids are never
    // searched.
    missingId: {
      id = R.id.btn_layout;
      FlexboxLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.common_dialog_container;
      ConstraintLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      ConstraintLayout dialogLayout = (ConstraintLayout) rootView;

      id = R.id.negative;
      RobotoTextView negative = ViewBindings.findChildViewById(rootView, id);
      if (negative == null) {
        break missingId;
      }

      id = R.id.positive;
      RobotoTextView positiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (positiveBtn == null) {
        break missingId;
      }

      id = R.id.sub_layout_container;
      FrameLayout subLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (subLayoutContainer == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new CommonDialogBinding2((ConstraintLayout) rootView, buttonLayout, dialogContainer,
          dialogLayout, negative, positiveBtn, subLayoutContainer);
    }
    // Reached only through a break. getResourceName turns the stored integer id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
