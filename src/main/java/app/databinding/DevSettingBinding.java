/*
 * Wraps the views of the activity_dev_setting layout: six buttons, two spinners and three
 * RobotoTextView labels inside a root LinearLayout. inflate builds the view tree and calls bind.
 * bind looks up all eleven children by id under the given root and passes them, with the root, to
 * the constructor only when every one is present. The binding keeps no listeners or state beyond
 * these final references, so wiring the buttons and filling the spinners is left to the caller. A
 * missing child ends in a NullPointerException naming its id rather than in a null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

public final class DevSettingBinding implements ViewBinding {
  /**
   * The inflated root itself, returned by getRoot; bind gets it by casting the view it was given.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button applyEnvButton;

  @NonNull
  public final Button applyMockButton;

  @NonNull
  public final Button clearGatewayCookieButton;

  @NonNull
  public final Button openSslPinningButton;

  @NonNull
  public final Button restartAppButton;

  @NonNull
  public final Button setPfbBranchButton;

  @NonNull
  public final Spinner envSpinner;

  @NonNull
  public final Spinner locationSpinner;

  @NonNull
  public final RobotoTextView dnsInfoText;

  @NonNull
  public final RobotoTextView pfbBranchText;

  @NonNull
  public final RobotoTextView serverInfoText;

  /**
   * Takes the views in the same order bind finds them; bind calls this only after all eleven
   * lookups have succeeded, so every argument is non-null.
   */
  public DevSettingBinding(@NonNull LinearLayout rootView, @NonNull Button applyEnvButton,
      @NonNull Button applyMockButton, @NonNull Button clearGatewayCookieButton,
      @NonNull Button openSslPinningButton, @NonNull Button restartAppButton,
      @NonNull Button setPfbBranchButton, @NonNull Spinner envSpinner,
      @NonNull Spinner locationSpinner, @NonNull RobotoTextView dnsInfoText,
      @NonNull RobotoTextView pfbBranchText, @NonNull RobotoTextView serverInfoText) {
    this.rootView = rootView;
    this.applyEnvButton = applyEnvButton;
    this.applyMockButton = applyMockButton;
    this.clearGatewayCookieButton = clearGatewayCookieButton;
    this.openSslPinningButton = openSslPinningButton;
    this.restartAppButton = restartAppButton;
    this.setPfbBranchButton = setPfbBranchButton;
    this.envSpinner = envSpinner;
    this.locationSpinner = locationSpinner;
    this.dnsInfoText = dnsInfoText;
    this.pfbBranchText = pfbBranchText;
    this.serverInfoText = serverInfoText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DevSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with a null parent and no attaching, so the root carries no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DevSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. Attaching is done with addView below, so the
    // value handed to bind stays the layout root rather than parent. A null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_dev_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevSettingBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing id is reported.
    int id;
    missingId: {
      // id is reassigned before each lookup, running in field order from btn_apply_env to
      // tv_serverInfo, so a break leaves it set to the lookup that failed.
      id = R.id.btn_apply_env;
      Button applyEnvButton = ViewBindings.findChildViewById(rootView, id);
      if (applyEnvButton == null) {
        break missingId;
      }

      id = R.id.btn_apply_mock;
      Button applyMockButton = ViewBindings.findChildViewById(rootView, id);
      if (applyMockButton == null) {
        break missingId;
      }

      id = R.id.btn_clear_gateway_cookie;
      Button clearGatewayCookieButton = ViewBindings.findChildViewById(rootView, id);
      if (clearGatewayCookieButton == null) {
        break missingId;
      }

      id = R.id.btn_open_ssl_pinning;
      Button openSslPinningButton = ViewBindings.findChildViewById(rootView, id);
      if (openSslPinningButton == null) {
        break missingId;
      }

      id = R.id.btn_restart_app;
      Button restartAppButton = ViewBindings.findChildViewById(rootView, id);
      if (restartAppButton == null) {
        break missingId;
      }

      id = R.id.btn_set_pfb_branch;
      Button setPfbBranchButton = ViewBindings.findChildViewById(rootView, id);
      if (setPfbBranchButton == null) {
        break missingId;
      }

      id = R.id.spinner_env;
      Spinner envSpinner = ViewBindings.findChildViewById(rootView, id);
      if (envSpinner == null) {
        break missingId;
      }

      id = R.id.spinner_location;
      Spinner locationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (locationSpinner == null) {
        break missingId;
      }

      id = R.id.tv_dnsInfo;
      RobotoTextView dnsInfoText = ViewBindings.findChildViewById(rootView, id);
      if (dnsInfoText == null) {
        break missingId;
      }

      id = R.id.tv_pfb_branch;
      RobotoTextView pfbBranchText = ViewBindings.findChildViewById(rootView, id);
      if (pfbBranchText == null) {
        break missingId;
      }

      id = R.id.tv_serverInfo;
      RobotoTextView serverInfoText = ViewBindings.findChildViewById(rootView, id);
      if (serverInfoText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, even after all eleven
      // lookups pass.
      return new DevSettingBinding((LinearLayout) rootView, applyEnvButton, applyMockButton,
          clearGatewayCookieButton, openSslPinningButton, restartAppButton, setPfbBranchButton,
          envSpinner, locationSpinner, dnsInfoText, pfbBranchText, serverInfoText);
    }
    // Example: if only spinner_location is absent, the first seven lookups pass and the eighth
    // breaks out. getResourceName then turns that id into the name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
