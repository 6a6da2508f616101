/*
 * Holds typed references to the views of the change-phone-number layout. inflate loads the layout
 * and hands its root to bind. bind looks up each required child by id and either builds the
 * binding or throws an exception naming the first id it could not find. The toolbar child is
 * wrapped in its own BaseTitleBarBinding, so its views are reached through that nested object
 * rather than directly.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

public final class ChangePhoneNumberBinding implements ViewBinding {
  /**
   * The layout root, which bind casts to ConstraintLayout; getRoot returns this same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divideLine;

  @NonNull
  public final AppCompatImageView icVerify;

  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final AppCompatImageView rotation;

  @NonNull
  public final RobotoTextView slcContent;

  @NonNull
  public final RobotoTextView slcTitle;

  /**
   * Built by BaseTitleBarBinding.bind from the view with id toolbar_layout, so this is a nested
   * binding rather than the raw toolbar view.
   */
  @NonNull
  public final BaseTitleBarBinding toolbar;

  /**
   * Stores the references without checking them; bind is the path that guarantees none of them is
   * null.
   */
  public ChangePhoneNumberBinding(@NonNull ConstraintLayout rootView, @NonNull View divideLine,
      @NonNull AppCompatImageView icVerify, @NonNull FrameLayout loadingView,
      @NonNull AppCompatImageView rotation, @NonNull RobotoTextView slcContent,
      @NonNull RobotoTextView slcTitle, @NonNull BaseTitleBarBinding toolbar) {
    this.rootView = rootView;
    this.divideLine = divideLine;
    this.icVerify = icVerify;
    this.loadingView = loadingView;
    this.rotation = rotation;
    this.slcContent = slcContent;
    this.slcTitle = slcTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's own layout params in the XML are not resolved against
   * any container.
   */
  @NonNull
  public static ChangePhoneNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangePhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards keeps root as the inflated
    // layout; inflate with attach true would return the parent instead, and bind would then search
    // the wrong view.
    View root = inflater.inflate(R.layout.activity_change_phone_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ids are checked in a fixed order and the first null stops the search, so if both ic_verify and
   * slc_title were absent only ic_verify would be named.
   */
  @NonNull
  public static ChangePhoneNumberBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Every failed lookup jumps to the shared error path after this labeled block; reaching the
    // return inside it means all seven lookups succeeded.
    missingId: {
      id = R.id.divide_line;
      View divideLine = ViewBindings.findChildViewById(rootView, id);
      if (divideLine == null) {
        break missingId;
      }

      id = R.id.ic_verify;
      AppCompatImageView icVerify = ViewBindings.findChildViewById(rootView, id);
      if (icVerify == null) {
        break missingId;
      }

      id = R.id.loading_view;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.rotation;
      AppCompatImageView rotation = ViewBindings.findChildViewById(rootView, id);
      if (rotation == null) {
        break missingId;
      }

      id = R.id.slc_content;
      RobotoTextView slcContent = ViewBindings.findChildViewById(rootView, id);
      if (slcContent == null) {
        break missingId;
      }

      id = R.id.slc_title;
      RobotoTextView slcTitle = ViewBindings.findChildViewById(rootView, id);
      if (slcTitle == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      // The toolbar is fetched as a plain View because it is handed straight to the nested
      // binding, which does its own lookups.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      BaseTitleBarBinding binding_toolbar = BaseTitleBarBinding.bind(toolbar);

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here, after every lookup has passed.
      return new ChangePhoneNumberBinding((ConstraintLayout) rootView, divideLine, icVerify,
          loadingView, rotation, slcContent, slcTitle, binding_toolbar);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // shows a readable id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
