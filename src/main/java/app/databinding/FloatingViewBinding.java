/*
 * Holds typed references to a test layout's root LinearLayout and its four buttons. inflate
 * creates the layout, with the one-argument form using no parent, and passes the root to bind.
 * bind looks up each button by id in a fixed order and throws as soon as one is missing. The
 * binding keeps no listeners or state beyond these view references.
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

public final class FloatingViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button btnShowGlobalDialog;

  @NonNull
  public final Button btnShowLongNotify;

  @NonNull
  public final Button btnShowNormalDialog;

  @NonNull
  public final Button btnShowNormalNotify;

  public FloatingViewBinding(@NonNull LinearLayout root, @NonNull Button btnShowGlobalDialog,
      @NonNull Button btnShowLongNotify, @NonNull Button btnShowNormalDialog,
      @NonNull Button btnShowNormalNotify) {
    this.root = root;
    this.btnShowGlobalDialog = btnShowGlobalDialog;
    this.btnShowLongNotify = btnShowLongNotify;
    this.btnShowNormalDialog = btnShowNormalDialog;
    this.btnShowNormalNotify = btnShowNormalNotify;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FloatingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attaching later lets the parent supply layout parameters.
    // parent must be non-null when attachToParent is true, and the one-argument form never
    // attaches.
    View root = inflater.inflate(R.layout.activity_test_floating_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingViewBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so after a break id names the first missing button, and
    // that resource name goes into the exception.
    int id;
    missingId: {
      id = R.id.btn_show_global_dialog;
      Button btnShowGlobalDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnShowGlobalDialog == null) {
        break missingId;
      }

      id = R.id.btn_show_long_notify;
      Button btnShowLongNotify = ViewBindings.findChildViewById(rootView, id);
      if (btnShowLongNotify == null) {
        break missingId;
      }

      id = R.id.btn_show_normal_dialog;
      Button btnShowNormalDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnShowNormalDialog == null) {
        break missingId;
      }

      id = R.id.btn_show_normal_notify;
      Button btnShowNormalNotify = ViewBindings.findChildViewById(rootView, id);
      if (btnShowNormalNotify == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a LinearLayout throws
      // ClassCastException instead.
      return new FloatingViewBinding((LinearLayout) rootView, btnShowGlobalDialog,
          btnShowLongNotify, btnShowNormalDialog, btnShowNormalNotify);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
