package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.my.R;

/**
 * The view binding of apm_simulate.xml (ApmSimulateActivity, the APM test page), as the
 * view-binding compiler makes it: its test buttons and the slow list.
 */
public final class ApmSimulateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCrash;

  @NonNull
  public final Button btnHoldActivity;

  @NonNull
  public final Button btnOom;

  @NonNull
  public final Button btnSleep11000;

  @NonNull
  public final Button btnSleep2000;

  @NonNull
  public final Button btnSleep6000;

  @NonNull
  public final Button btnSleep800;

  @NonNull
  public final RecyclerView rvFps;

  private ApmSimulateBinding(@NonNull LinearLayout rootView, @NonNull Button btnCrash, @NonNull Button btnHoldActivity, @NonNull Button btnOom, @NonNull Button btnSleep11000, @NonNull Button btnSleep2000, @NonNull Button btnSleep6000, @NonNull Button btnSleep800, @NonNull RecyclerView rvFps) {
    this.rootView = rootView;
    this.btnCrash = btnCrash;
    this.btnHoldActivity = btnHoldActivity;
    this.btnOom = btnOom;
    this.btnSleep11000 = btnSleep11000;
    this.btnSleep2000 = btnSleep2000;
    this.btnSleep6000 = btnSleep6000;
    this.btnSleep800 = btnSleep800;
    this.rvFps = rvFps;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApmSimulateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApmSimulateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.apm_simulate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApmSimulateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_crash;
      Button btnCrash = ViewBindings.findChildViewById(rootView, id);
      if (btnCrash == null) {
        break missingId;
      }

      id = R.id.btn_hold_activity;
      Button btnHoldActivity = ViewBindings.findChildViewById(rootView, id);
      if (btnHoldActivity == null) {
        break missingId;
      }

      id = R.id.btn_oom;
      Button btnOom = ViewBindings.findChildViewById(rootView, id);
      if (btnOom == null) {
        break missingId;
      }

      id = R.id.btn_sleep_11000;
      Button btnSleep11000 = ViewBindings.findChildViewById(rootView, id);
      if (btnSleep11000 == null) {
        break missingId;
      }

      id = R.id.btn_sleep_2000;
      Button btnSleep2000 = ViewBindings.findChildViewById(rootView, id);
      if (btnSleep2000 == null) {
        break missingId;
      }

      id = R.id.btn_sleep_6000;
      Button btnSleep6000 = ViewBindings.findChildViewById(rootView, id);
      if (btnSleep6000 == null) {
        break missingId;
      }

      id = R.id.btn_sleep_800;
      Button btnSleep800 = ViewBindings.findChildViewById(rootView, id);
      if (btnSleep800 == null) {
        break missingId;
      }

      id = R.id.rv_fps;
      RecyclerView rvFps = ViewBindings.findChildViewById(rootView, id);
      if (rvFps == null) {
        break missingId;
      }

      return new ApmSimulateBinding((LinearLayout) rootView, btnCrash, btnHoldActivity, btnOom, btnSleep11000, btnSleep2000, btnSleep6000, btnSleep800, rvFps);
    }
    String missingIdName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }
}
