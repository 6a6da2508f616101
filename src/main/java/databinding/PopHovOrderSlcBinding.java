package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.my.R;

/**
 * The view binding of pop_hov_order_slc.xml (the HOV order's selfie-check pop), as the
 * view-binding compiler makes it: the root, the countdown text and the two buttons.
 */
public final class PopHovOrderSlcBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final Button btnCancel;

  private PopHovOrderSlcBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCountdown,
      @NonNull Button btnSubmit, @NonNull Button btnCancel) {
    this.rootView = rootView;
    this.tvCountdown = tvCountdown;
    this.btnSubmit = btnSubmit;
    this.btnCancel = btnCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopHovOrderSlcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopHovOrderSlcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_hov_order_slc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopHovOrderSlcBinding bind(@NonNull View rootView) {
    int id = R.id.tv_countdown;
    TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
    if (tvCountdown != null) {
      id = R.id.btn_submit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit != null) {
        id = R.id.btn_cancel;
        Button btnCancel = ViewBindings.findChildViewById(rootView, id);
        if (btnCancel != null) {
          return new PopHovOrderSlcBinding((LinearLayout) rootView, tvCountdown, btnSubmit,
              btnCancel);
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
