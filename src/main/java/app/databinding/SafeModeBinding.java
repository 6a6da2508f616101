/*
 * Holds the safe-mode screen's root and its four child views: two buttons, an icon and a tip text.
 * inflate builds the view tree and passes it to bind, which looks up each child by id and builds
 * the holder only when all four are found; otherwise it throws and names the missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoButton;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

public final class SafeModeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RobotoButton btnClearData;

  @NonNull
  public final RobotoButton btnExit;

  @NonNull
  public final ImageView iconOffline;

  @NonNull
  public final RobotoTextView tvTips;

  public SafeModeBinding(@NonNull ConstraintLayout root, @NonNull RobotoButton btnClearData,
      @NonNull RobotoButton btnExit, @NonNull ImageView iconOffline,
      @NonNull RobotoTextView tvTips) {
    this.root = root;
    this.btnClearData = btnClearData;
    this.btnExit = btnExit;
    this.iconOffline = iconOffline;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SafeModeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is inflated detached and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SafeModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToRoot false and added afterwards, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_safe_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SafeModeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and the first missing view ends the search, so only that id is
    // reported even if later views are also absent.
    missingId: {
      id = R.id.btn_clear_data;
      RobotoButton btnClearData = ViewBindings.findChildViewById(rootView, id);
      if (btnClearData == null) {
        break missingId;
      }

      id = R.id.btn_exit;
      RobotoButton btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.icon_offline;
      ImageView iconOffline = ViewBindings.findChildViewById(rootView, id);
      if (iconOffline == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      RobotoTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a ConstraintLayout.
      return new SafeModeBinding((ConstraintLayout) rootView, btnClearData, btnExit, iconOffline,
          tvTips);
    }
    // id still holds the failed lookup's id, whose resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
