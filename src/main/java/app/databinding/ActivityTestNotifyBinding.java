/*
 * Holds typed references to the five buttons of the activity_test_notify layout, built either by
 * inflating that layout or by looking the buttons up under an existing root. Both inflate
 * overloads end in bind, which checks the children in a fixed order. It either returns a binding
 * with every field set or throws, naming the first absent view. The fields are final, so callers
 * read them directly, and getRoot returns the LinearLayout that was passed to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.my.R;

public final class ActivityTestNotifyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button notifyToCurrentButton;

  @NonNull
  public final Button notifyToNotifyButton;

  @NonNull
  public final Button notifyToUniqueButton;

  @NonNull
  public final Button notifyToWebButton;

  @NonNull
  public final Button opsNotifyButton;

  public ActivityTestNotifyBinding(@NonNull LinearLayout rootView,
      @NonNull Button notifyToCurrentButton, @NonNull Button notifyToNotifyButton,
      @NonNull Button notifyToUniqueButton, @NonNull Button notifyToWebButton,
      @NonNull Button opsNotifyButton) {
    this.rootView = rootView;
    this.notifyToCurrentButton = notifyToCurrentButton;
    this.notifyToNotifyButton = notifyToNotifyButton;
    this.notifyToUniqueButton = notifyToUniqueButton;
    this.notifyToWebButton = notifyToWebButton;
    this.opsNotifyButton = opsNotifyButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestNotifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestNotifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent. The parent is still passed so the root's layout params are built from it.
    View root = inflater.inflate(R.layout.activity_test_notify, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestNotifyBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the failure message can name the missing view.
    int id;
    // A failed lookup breaks out of this block to the throw below with id still holding the id
    // that was not found. For example, if btn_test_notify_to_unique is absent, the first two
    // lookups succeed and the message names that third id.
    missingId: {
      id = R.id.btn_test_notify_to_current;
      Button notifyToCurrentButton = ViewBindings.findChildViewById(rootView, id);
      if (notifyToCurrentButton == null) {
        break missingId;
      }

      id = R.id.btn_test_notify_to_notify;
      Button notifyToNotifyButton = ViewBindings.findChildViewById(rootView, id);
      if (notifyToNotifyButton == null) {
        break missingId;
      }

      id = R.id.btn_test_notify_to_unique;
      Button notifyToUniqueButton = ViewBindings.findChildViewById(rootView, id);
      if (notifyToUniqueButton == null) {
        break missingId;
      }

      id = R.id.btn_test_notify_to_web;
      Button notifyToWebButton = ViewBindings.findChildViewById(rootView, id);
      if (notifyToWebButton == null) {
        break missingId;
      }

      id = R.id.btn_test_ops_notify;
      Button opsNotifyButton = ViewBindings.findChildViewById(rootView, id);
      if (opsNotifyButton == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a LinearLayout; another root type throws
      // ClassCastException here, after all five lookups have passed.
      return new ActivityTestNotifyBinding((LinearLayout) rootView, notifyToCurrentButton,
          notifyToNotifyButton, notifyToUniqueButton, notifyToWebButton, opsNotifyButton);
    }
    // Reached only through a break, so id is the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
