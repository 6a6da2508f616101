/*
 * Binds the activity_test_dns_opt layout, a ScrollView root holding buttons, switches, a
 * RadioGroup with four RadioButtons, status texts and further ScrollViews. inflate builds the tree
 * and passes its root to bind. bind looks up each child by resource id in the same order as the
 * constructor parameters and returns a binding only when all are found. Otherwise it turns the
 * first missing id into its resource name and throws it in a NullPointerException. The constructor
 * stores what it is given without checks.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

/**
 * Holds references to the 26 child views of the activity_test_dns_opt layout. Fields are
 * camel-cased resource ids, but several differ in case or underscores (btnRefreshDNSCache becomes
 * btnRefreshDnsCache, cronet_and_h3 becomes cronetAndH3Radio). When tracing a field into the layout,
 * search by resource id.
 */
public final class TestDnsOptBinding implements ViewBinding {
  /**
   * bind casts whatever view it receives to ScrollView, so a layout whose root has another type
   * throws ClassCastException, but only after all 26 lookups pass.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button btnRefreshDnsCache;

  @NonNull
  public final Button btnRefreshDnsConfig;

  /**
   * The four RadioButton fields are looked up one by one, apart from cronetTestModeGroup. bind checks
   * only that each exists, not which group holds it.
   */
  @NonNull
  public final RadioButton cronetAndH3Radio;

  @NonNull
  public final TextView cronetConfigTitle;

  @NonNull
  public final RadioButton cronetDebugCloseRadio;

  @NonNull
  public final RadioButton cronetOnlyRadio;

  @NonNull
  public final TextView cronetStatus;

  @NonNull
  public final TextView cronetStatusValue;

  /**
   * From R.id.dnsCacheConfig. It is not dnsCacheConfigs below, which comes from
   * R.id.tv_dns_cache_configs and is a separate view.
   */
  @NonNull
  public final TextView dnsCacheConfig;

  /**
   * bind finds it beneath rootView, so it sits inside the root ScrollView; the same holds for
   * dnsServerConfigContainer and driverConfig.
   */
  @NonNull
  public final ScrollView dnsCacheConfigContainer;

  /**
   * From R.id.dnsServerConfig; dnsServerConfigs below is a different view, from
   * R.id.tv_dns_server_configs.
   */
  @NonNull
  public final TextView dnsServerConfig;

  @NonNull
  public final ScrollView dnsServerConfigContainer;

  @NonNull
  public final TextView dnsStatus;

  @NonNull
  public final ScrollView driverConfig;

  @NonNull
  public final TextView driverRemoteConfigs;

  @NonNull
  public final RadioButton forceCloseCronetRadio;

  /**
   * Typed RobotoTextView, unlike the three SwitchCompat fields after it, so it carries text but no
   * checked state.
   */
  @NonNull
  public final RobotoTextView forceCronet;

  /**
   * From R.id.forceDnsOn; this and the two switches that follow add a Switch suffix that their
   * resource ids lack.
   */
  @NonNull
  public final SwitchCompat forceDnsOnSwitch;

  /**
   * From R.id.httpDNSMode, with DNS cased differently.
   */
  @NonNull
  public final TextView httpDnsMode;

  @NonNull
  public final SwitchCompat openCronetLogSwitch;

  @NonNull
  public final SwitchCompat openHttpRequestLogsSwitch;

  /**
   * From R.id.restart; toHttpLogViewButton below likewise adds Button to R.id.toHttpLogView.
   */
  @NonNull
  public final Button restartButton;

  /**
   * From R.id.rg_cronet_test_mode. It is looked up after all four RadioButtons, so a missing
   * button is reported before a missing group.
   */
  @NonNull
  public final RadioGroup cronetTestModeGroup;

  @NonNull
  public final Button toHttpLogViewButton;

  /**
   * From R.id.tv_dns_cache_configs with the tv_ prefix dropped; dnsServerConfigs follows the same
   * rule with R.id.tv_dns_server_configs.
   */
  @NonNull
  public final TextView dnsCacheConfigs;

  @NonNull
  public final TextView dnsServerConfigs;

  /**
   * Parameters follow field declaration order, which is also bind's lookup order. Many neighbours
   * share a type, so swapping two positional arguments would still compile and bind the wrong
   * views.
   */
  public TestDnsOptBinding(@NonNull ScrollView rootView, @NonNull Button btnRefreshDnsCache,
      @NonNull Button btnRefreshDnsConfig, @NonNull RadioButton cronetAndH3Radio,
      @NonNull TextView cronetConfigTitle, @NonNull RadioButton cronetDebugCloseRadio,
      @NonNull RadioButton cronetOnlyRadio, @NonNull TextView cronetStatus,
      @NonNull TextView cronetStatusValue, @NonNull TextView dnsCacheConfig,
      @NonNull ScrollView dnsCacheConfigContainer, @NonNull TextView dnsServerConfig,
      @NonNull ScrollView dnsServerConfigContainer, @NonNull TextView dnsStatus,
      @NonNull ScrollView driverConfig, @NonNull TextView driverRemoteConfigs,
      @NonNull RadioButton forceCloseCronetRadio, @NonNull RobotoTextView forceCronet,
      @NonNull SwitchCompat forceDnsOnSwitch, @NonNull TextView httpDnsMode,
      @NonNull SwitchCompat openCronetLogSwitch, @NonNull SwitchCompat openHttpRequestLogsSwitch,
      @NonNull Button restartButton, @NonNull RadioGroup cronetTestModeGroup, @NonNull Button toHttpLogViewButton,
      @NonNull TextView dnsCacheConfigs, @NonNull TextView dnsServerConfigs) {
    this.rootView = rootView;
    this.btnRefreshDnsCache = btnRefreshDnsCache;
    this.btnRefreshDnsConfig = btnRefreshDnsConfig;
    this.cronetAndH3Radio = cronetAndH3Radio;
    this.cronetConfigTitle = cronetConfigTitle;
    this.cronetDebugCloseRadio = cronetDebugCloseRadio;
    this.cronetOnlyRadio = cronetOnlyRadio;
    this.cronetStatus = cronetStatus;
    this.cronetStatusValue = cronetStatusValue;
    this.dnsCacheConfig = dnsCacheConfig;
    this.dnsCacheConfigContainer = dnsCacheConfigContainer;
    this.dnsServerConfig = dnsServerConfig;
    this.dnsServerConfigContainer = dnsServerConfigContainer;
    this.dnsStatus = dnsStatus;
    this.driverConfig = driverConfig;
    this.driverRemoteConfigs = driverRemoteConfigs;
    this.forceCloseCronetRadio = forceCloseCronetRadio;
    this.forceCronet = forceCronet;
    this.forceDnsOnSwitch = forceDnsOnSwitch;
    this.httpDnsMode = httpDnsMode;
    this.openCronetLogSwitch = openCronetLogSwitch;
    this.openHttpRequestLogsSwitch = openHttpRequestLogsSwitch;
    this.restartButton = restartButton;
    this.cronetTestModeGroup = cronetTestModeGroup;
    this.toHttpLogViewButton = toHttpLogViewButton;
    this.dnsCacheConfigs = dnsCacheConfigs;
    this.dnsServerConfigs = dnsServerConfigs;
  }

  /**
   * Covariant override of ViewBinding.getRoot, returning the ScrollView type so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TestDnsOptBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is left unattached, and the inflater has no container from which to
    // build its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestDnsOptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so inflate returns the layout root rather than the parent;
    // the parent still lets the inflater build the root's layout params.
    View root = inflater.inflate(R.layout.activity_test_dns_opt, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestDnsOptBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Leaving this labelled block by break skips the return and reaches the throw after it. The
    // local String below reuses the name missingId, which Java allows because labels have their
    // own namespace.
    missingId: {
      id = R.id.btnRefreshDNSCache;
      Button btnRefreshDnsCache = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshDnsCache == null) {
        break missingId;
      }

      id = R.id.btnRefreshDNSConfig;
      Button btnRefreshDnsConfig = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshDnsConfig == null) {
        break missingId;
      }

      id = R.id.cronet_and_h3;
      RadioButton cronetAndH3Radio = ViewBindings.findChildViewById(rootView, id);
      if (cronetAndH3Radio == null) {
        break missingId;
      }

      id = R.id.cronetConfigTitle;
      TextView cronetConfigTitle = ViewBindings.findChildViewById(rootView, id);
      if (cronetConfigTitle == null) {
        break missingId;
      }

      id = R.id.cronet_debug_close;
      RadioButton cronetDebugCloseRadio = ViewBindings.findChildViewById(rootView, id);
      if (cronetDebugCloseRadio == null) {
        break missingId;
      }

      id = R.id.cronet_only;
      RadioButton cronetOnlyRadio = ViewBindings.findChildViewById(rootView, id);
      if (cronetOnlyRadio == null) {
        break missingId;
      }

      id = R.id.cronetStatus;
      TextView cronetStatus = ViewBindings.findChildViewById(rootView, id);
      if (cronetStatus == null) {
        break missingId;
      }

      id = R.id.cronetStatusValue;
      TextView cronetStatusValue = ViewBindings.findChildViewById(rootView, id);
      if (cronetStatusValue == null) {
        break missingId;
      }

      id = R.id.dnsCacheConfig;
      TextView dnsCacheConfig = ViewBindings.findChildViewById(rootView, id);
      if (dnsCacheConfig == null) {
        break missingId;
      }

      id = R.id.dnsCacheConfigContainer;
      ScrollView dnsCacheConfigContainer = ViewBindings.findChildViewById(rootView, id);
      if (dnsCacheConfigContainer == null) {
        break missingId;
      }

      id = R.id.dnsServerConfig;
      TextView dnsServerConfig = ViewBindings.findChildViewById(rootView, id);
      if (dnsServerConfig == null) {
        break missingId;
      }

      id = R.id.dnsServerConfigContainer;
      ScrollView dnsServerConfigContainer = ViewBindings.findChildViewById(rootView, id);
      if (dnsServerConfigContainer == null) {
        break missingId;
      }

      id = R.id.dnsStatus;
      TextView dnsStatus = ViewBindings.findChildViewById(rootView, id);
      if (dnsStatus == null) {
        break missingId;
      }

      // Example: if every view up to dnsStatus is found but this one is missing, the break leaves
      // id as R.id.driverConfig, the thirteen views already found are dropped, and the message
      // names driverConfig.
      id = R.id.driverConfig;
      ScrollView driverConfig = ViewBindings.findChildViewById(rootView, id);
      if (driverConfig == null) {
        break missingId;
      }

      id = R.id.driverRemoteConfigs;
      TextView driverRemoteConfigs = ViewBindings.findChildViewById(rootView, id);
      if (driverRemoteConfigs == null) {
        break missingId;
      }

      id = R.id.force_close_cronet;
      RadioButton forceCloseCronetRadio = ViewBindings.findChildViewById(rootView, id);
      if (forceCloseCronetRadio == null) {
        break missingId;
      }

      id = R.id.forceCronet;
      RobotoTextView forceCronet = ViewBindings.findChildViewById(rootView, id);
      if (forceCronet == null) {
        break missingId;
      }

      id = R.id.forceDnsOn;
      SwitchCompat forceDnsOnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (forceDnsOnSwitch == null) {
        break missingId;
      }

      id = R.id.httpDNSMode;
      TextView httpDnsMode = ViewBindings.findChildViewById(rootView, id);
      if (httpDnsMode == null) {
        break missingId;
      }

      id = R.id.openCronetLog;
      SwitchCompat openCronetLogSwitch = ViewBindings.findChildViewById(rootView, id);
      if (openCronetLogSwitch == null) {
        break missingId;
      }

      id = R.id.openHttpRequestLogs;
      SwitchCompat openHttpRequestLogsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (openHttpRequestLogsSwitch == null) {
        break missingId;
      }

      id = R.id.restart;
      Button restartButton = ViewBindings.findChildViewById(rootView, id);
      if (restartButton == null) {
        break missingId;
      }

      id = R.id.rg_cronet_test_mode;
      RadioGroup cronetTestModeGroup = ViewBindings.findChildViewById(rootView, id);
      if (cronetTestModeGroup == null) {
        break missingId;
      }

      id = R.id.toHttpLogView;
      Button toHttpLogViewButton = ViewBindings.findChildViewById(rootView, id);
      if (toHttpLogViewButton == null) {
        break missingId;
      }

      id = R.id.tv_dns_cache_configs;
      TextView dnsCacheConfigs = ViewBindings.findChildViewById(rootView, id);
      if (dnsCacheConfigs == null) {
        break missingId;
      }

      id = R.id.tv_dns_server_configs;
      TextView dnsServerConfigs = ViewBindings.findChildViewById(rootView, id);
      if (dnsServerConfigs == null) {
        break missingId;
      }

      // Argument order must track the constructor. Three SwitchCompat values and many TextView
      // values sit side by side, so a swap here would compile unnoticed.
      return new TestDnsOptBinding((ScrollView) rootView, btnRefreshDnsCache, btnRefreshDnsConfig,
          cronetAndH3Radio, cronetConfigTitle, cronetDebugCloseRadio, cronetOnlyRadio, cronetStatus,
          cronetStatusValue, dnsCacheConfig, dnsCacheConfigContainer, dnsServerConfig,
          dnsServerConfigContainer, dnsStatus, driverConfig, driverRemoteConfigs, forceCloseCronetRadio,
          forceCronet, forceDnsOnSwitch, httpDnsMode, openCronetLogSwitch, openHttpRequestLogsSwitch, restartButton,
          cronetTestModeGroup, toHttpLogViewButton, dnsCacheConfigs, dnsServerConfigs);
    }
    // getResourceName yields the full package:type/entry name of the missing id, which concat
    // appends to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
