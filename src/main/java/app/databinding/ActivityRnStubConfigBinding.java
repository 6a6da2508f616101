package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.my.R;

/**
 * Holds the views of R.layout.activity_rn_stub_config (the RN stub config debug page), named as
 * RNStubConfigActivity reads them.
 */
public final class ActivityRnStubConfigBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView configPreview;

  @NonNull
  public final Switch debugSwitch;

  @NonNull
  public final Button fetchButton;

  @NonNull
  public final TextView hostText;

  public ActivityRnStubConfigBinding(@NonNull LinearLayout root, @NonNull TextView configPreview,
      @NonNull Switch debugSwitch, @NonNull Button fetchButton, @NonNull TextView hostText) {
    this.root = root;
    this.configPreview = configPreview;
    this.debugSwitch = debugSwitch;
    this.fetchButton = fetchButton;
    this.hostText = hostText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityRnStubConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRnStubConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_rn_stub_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRnStubConfigBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.config_preview;
      TextView configPreview = ViewBindings.findChildViewById(rootView, id);
      if (configPreview == null) {
        break missingId;
      }

      id = R.id.debug_switch;
      Switch debugSwitch = ViewBindings.findChildViewById(rootView, id);
      if (debugSwitch == null) {
        break missingId;
      }

      id = R.id.fetch_button;
      Button fetchButton = ViewBindings.findChildViewById(rootView, id);
      if (fetchButton == null) {
        break missingId;
      }

      id = R.id.host_text;
      TextView hostText = ViewBindings.findChildViewById(rootView, id);
      if (hostText == null) {
        break missingId;
      }

      return new ActivityRnStubConfigBinding((LinearLayout) rootView, configPreview, debugSwitch,
          fetchButton, hostText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
