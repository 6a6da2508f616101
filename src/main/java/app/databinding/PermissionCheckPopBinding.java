/*
 * View binding for a popup layout with a title, a message, a sub-layout container, a checkbox and
 * two text buttons inside a flexbox row. inflate creates the view tree and hands it to bind. bind
 * resolves every child by id in a fixed order and throws, naming the first view it cannot find.
 * The root ConstraintLayout is exposed twice, as rootView and as contentRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

public final class PermissionCheckPopBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FlexboxLayout buttonLayout;

  /**
   * The same object as rootView: bind casts the root itself instead of looking up a child.
   */
  @NonNull
  public final ConstraintLayout contentRoot;

  @NonNull
  public final RobotoTextView negativeButton;

  @NonNull
  public final CheckBox notShowAgainBox;

  @NonNull
  public final RobotoTextView positiveButton;

  @NonNull
  public final ConstraintLayout subLayoutContainer;

  @NonNull
  public final RobotoTextView messageText;

  @NonNull
  public final RobotoTextView titleText;

  public PermissionCheckPopBinding(@NonNull ConstraintLayout rootView,
      @NonNull FlexboxLayout buttonLayout, @NonNull ConstraintLayout contentRoot,
      @NonNull RobotoTextView negativeButton, @NonNull CheckBox notShowAgainBox,
      @NonNull RobotoTextView positiveButton, @NonNull ConstraintLayout subLayoutContainer,
      @NonNull RobotoTextView messageText, @NonNull RobotoTextView titleText) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.contentRoot = contentRoot;
    this.negativeButton = negativeButton;
    this.notShowAgainBox = notShowAgainBox;
    this.positiveButton = positiveButton;
    this.subLayoutContainer = subLayoutContainer;
    this.messageText = messageText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is not attached and its layout attributes are not turned into layout
   * params from a container.
   */
  @NonNull
  public static PermissionCheckPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionCheckPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than the inflater; a null parent with attachToParent
    // true throws NullPointerException.
    View root = inflater.inflate(R.layout.pop_permission_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionCheckPopBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it names the view not found; for example,
    // if not_show_again is absent, the message names that id even though btn_layout and negative
    // were found.
    missingId: {
      id = R.id.btn_layout;
      FlexboxLayout buttonLayout = ViewBindings.findChildViewById(rootView, R.id.btn_layout);
      if (buttonLayout == null) {
        break missingId;
      }

      // Needs no id because it is the root; the cast throws ClassCastException if the root is not
      // a ConstraintLayout.
      ConstraintLayout contentRoot = (ConstraintLayout) rootView;

      id = R.id.negative;
      RobotoTextView negativeButton = ViewBindings.findChildViewById(rootView, R.id.negative);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.not_show_again;
      CheckBox notShowAgainBox = ViewBindings.findChildViewById(rootView, R.id.not_show_again);
      if (notShowAgainBox == null) {
        break missingId;
      }

      id = R.id.positive;
      RobotoTextView positiveButton = ViewBindings.findChildViewById(rootView, R.id.positive);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.sub_layout_container;
      ConstraintLayout subLayoutContainer = ViewBindings.findChildViewById(rootView, R.id.sub_layout_container);
      if (subLayoutContainer == null) {
        break missingId;
      }

      id = R.id.title_message_message;
      RobotoTextView messageText = ViewBindings.findChildViewById(rootView, R.id.title_message_message);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.title_message_title;
      RobotoTextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_message_title);
      if (titleText == null) {
        break missingId;
      }

      return new PermissionCheckPopBinding((ConstraintLayout) rootView, buttonLayout, contentRoot,
          negativeButton, notShowAgainBox, positiveButton, subLayoutContainer, messageText,
          titleText);
    }
    // getResourceName returns the package-qualified name, so the exception names the exact missing
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
