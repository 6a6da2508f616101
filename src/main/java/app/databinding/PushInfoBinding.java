/*
 * Holds typed references to the views of the activity_push_info layout, whose root is a
 * NestedScrollView, through androidx view binding with no data expressions. inflate builds the
 * layout and passes it to bind, which looks up each required child by id in a fixed order and
 * returns a binding only when every view is found. The included peak-hours layout is wrapped in
 * its own PeakHoursBinding. A missing view stops the lookup and raises a NullPointerException
 * naming that view's resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

public final class PushInfoBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final Button addPeakHourBtn;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final TextView configDashboard;

  @NonNull
  public final Switch enablePushClipboard;

  @NonNull
  public final SeekBar greyscaleSeekBar;

  @NonNull
  public final TextView greyscaleValue;

  @NonNull
  public final TextView logView;

  @NonNull
  public final PeakHoursBinding nonPeakSettings;

  @NonNull
  public final LinearLayout peakHoursContainer;

  @NonNull
  public final RobotoTextView pushInfo;

  @NonNull
  public final RobotoTextView pushTitle;

  @NonNull
  public final Switch wssDebugSwitch;

  /**
   * Stores the given views as they are. bind calls it only after every lookup has succeeded, so no
   * field is null when the binding comes from bind.
   */
  public PushInfoBinding(@NonNull NestedScrollView rootView, @NonNull Button addPeakHourBtn,
      @NonNull Button applyButton, @NonNull TextView configDashboard,
      @NonNull Switch enablePushClipboard, @NonNull SeekBar greyscaleSeekBar,
      @NonNull TextView greyscaleValue, @NonNull TextView logView,
      @NonNull PeakHoursBinding nonPeakSettings, @NonNull LinearLayout peakHoursContainer,
      @NonNull RobotoTextView pushInfo, @NonNull RobotoTextView pushTitle,
      @NonNull Switch wssDebugSwitch) {
    this.rootView = rootView;
    this.addPeakHourBtn = addPeakHourBtn;
    this.applyButton = applyButton;
    this.configDashboard = configDashboard;
    this.enablePushClipboard = enablePushClipboard;
    this.greyscaleSeekBar = greyscaleSeekBar;
    this.greyscaleValue = greyscaleValue;
    this.logView = logView;
    this.nonPeakSettings = nonPeakSettings;
    this.peakHoursContainer = peakHoursContainer;
    this.pushInfo = pushInfo;
    this.pushTitle = pushTitle;
    this.wssDebugSwitch = wssDebugSwitch;
  }

  /**
   * Returns the NestedScrollView root, which is what a caller passes to setContentView or adds to
   * a parent.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout without a parent, so the root gets no layout params from a container.
   */
  @NonNull
  public static PushInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach set to false, so inflate returns the layout's own
    // root rather than the parent. Attaching is then done separately with addView, which means
    // passing true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_push_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushInfoBinding bind(@NonNull View rootView) {
    // id always holds the id of the current lookup, so after a break it names the view that was
    // missing.
    int id;
    // The labeled block lets any failed lookup skip the return and fall through to the error code
    // below.
    missingId: {
      id = R.id.addPeakHourBtn;
      Button addPeakHourBtn = ViewBindings.findChildViewById(rootView, id);
      if (addPeakHourBtn == null) {
        break missingId;
      }

      id = R.id.applyButton;
      Button applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.configDashboard;
      TextView configDashboard = ViewBindings.findChildViewById(rootView, id);
      if (configDashboard == null) {
        break missingId;
      }

      id = R.id.enable_push_clipboard;
      Switch enablePushClipboard = ViewBindings.findChildViewById(rootView, id);
      if (enablePushClipboard == null) {
        break missingId;
      }

      id = R.id.greyscaleSeekBar;
      SeekBar greyscaleSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (greyscaleSeekBar == null) {
        break missingId;
      }

      id = R.id.greyscaleValue;
      TextView greyscaleValue = ViewBindings.findChildViewById(rootView, id);
      if (greyscaleValue == null) {
        break missingId;
      }

      id = R.id.logView;
      TextView logView = ViewBindings.findChildViewById(rootView, id);
      if (logView == null) {
        break missingId;
      }

      id = R.id.nonPeakSettings;
      // The include is first found as a plain View and then wrapped, so the nested binding reads
      // the included layout's own children.
      View nonPeakSettings = ViewBindings.findChildViewById(rootView, id);
      if (nonPeakSettings == null) {
        break missingId;
      }
      PeakHoursBinding binding_nonPeakSettings = PeakHoursBinding.bind(nonPeakSettings);

      id = R.id.peakHoursContainer;
      LinearLayout peakHoursContainer = ViewBindings.findChildViewById(rootView, id);
      if (peakHoursContainer == null) {
        break missingId;
      }

      id = R.id.push_info;
      RobotoTextView pushInfo = ViewBindings.findChildViewById(rootView, id);
      if (pushInfo == null) {
        break missingId;
      }

      id = R.id.push_title;
      RobotoTextView pushTitle = ViewBindings.findChildViewById(rootView, id);
      if (pushTitle == null) {
        break missingId;
      }

      id = R.id.wssDebugSwitch;
      Switch wssDebugSwitch = ViewBindings.findChildViewById(rootView, id);
      if (wssDebugSwitch == null) {
        break missingId;
      }

      // The cast requires rootView to be the NestedScrollView root of this layout. A view of
      // another type fails here with a ClassCastException.
      return new PushInfoBinding((NestedScrollView) rootView, addPeakHourBtn, applyButton,
          configDashboard, enablePushClipboard, greyscaleSeekBar, greyscaleValue, logView,
          binding_nonPeakSettings, peakHoursContainer, pushInfo, pushTitle, wssDebugSwitch);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
