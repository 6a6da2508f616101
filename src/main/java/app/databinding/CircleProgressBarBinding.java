/*
 * View binding for a layout whose FrameLayout root holds a progress circle, an icon and a text
 * view. inflate builds the view tree and passes it to bind, which looks up each child by id and
 * fails at once, naming the first one it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;
import com.dalveren.foody.driver.widgets.circleprogressbar.CircleProgressView;

public final class CircleProgressBarBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CircleProgressView circleView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final RobotoTextView textView;

  public CircleProgressBarBinding(@NonNull FrameLayout rootView,
      @NonNull CircleProgressView circleView, @NonNull ImageView iconView,
      @NonNull RobotoTextView textView) {
    this.rootView = rootView;
    this.circleView = circleView;
    this.iconView = iconView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still takes layout params from parent, while attaching is
    // left to addView; parent must be non-null when attachToParent is true, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.circle_progress_bar_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleProgressBarBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of the labeled block leaves id
    // naming the missing view; checks run in a fixed order and only the first absent view is
    // reported.
    missingId: {
      id = R.id.circle_view;
      CircleProgressView circleView = ViewBindings.findChildViewById(rootView, R.id.circle_view);
      if (circleView == null) {
        break missingId;
      }

      id = R.id.iv_circle_bar_icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, R.id.iv_circle_bar_icon);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.tv_circle_bar_text;
      RobotoTextView textView = ViewBindings.findChildViewById(rootView, R.id.tv_circle_bar_text);
      if (textView == null) {
        break missingId;
      }

      // The root is cast unchecked, so bind needs a FrameLayout root and throws ClassCastException
      // for any other type.
      return new CircleProgressBarBinding((FrameLayout) rootView, circleView, iconView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the package-qualified name, so the message names the exact missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
