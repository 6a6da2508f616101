/*
 * Binds the dialog_spx_cod_intro layout. inflate builds it, and bind finds a FrameLayout and a
 * text view by id. The container field is not looked up: it is the LinearLayout root itself, so
 * root and container refer to one object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

public final class DialogSpxCodIntroBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FrameLayout slConsent;

  @NonNull
  public final RobotoTextView tvContinue;

  public DialogSpxCodIntroBinding(@NonNull LinearLayout root, @NonNull LinearLayout container,
      @NonNull FrameLayout slConsent, @NonNull RobotoTextView tvContinue) {
    this.root = root;
    this.container = container;
    this.slConsent = slConsent;
    this.tvContinue = tvContinue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogSpxCodIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSpxCodIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so the layout root is returned; attaching with a null parent
    // would throw in addView.
    View root = inflater.inflate(R.layout.dialog_spx_cod_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSpxCodIntroBinding bind(@NonNull View rootView) {
    // Looks up each child view in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException instead of the missing-view error.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.sl_consent;
      // sl_consent is searched first; if it and tv_continue are both absent, only sl_consent is
      // named in the exception.
      FrameLayout slConsent = ViewBindings.findChildViewById(rootView, id);
      if (slConsent == null) {
        break missingId;
      }

      id = R.id.tv_continue;
      RobotoTextView tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }

      return new DialogSpxCodIntroBinding((LinearLayout) rootView, container, slConsent,
          tvContinue);
    }
    // id holds the id of the lookup that failed, and its resource name completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
