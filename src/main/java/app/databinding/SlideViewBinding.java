/*
 * Holds typed references to the slide view's root and its four children, built only by bind from a
 * view tree that is already inflated. bind looks up each child by id in a fixed order and throws a
 * NullPointerException naming the first missing id, so a returned binding has every field set.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;
import com.dalveren.foody.driver.widgets.slideview.CustomSeekBar;

public final class SlideViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView loadingView;

  @NonNull
  public final CustomSeekBar slider;

  @NonNull
  public final RobotoTextView subText;

  @NonNull
  public final RobotoTextView text;

  public SlideViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView loadingView,
      @NonNull CustomSeekBar slider, @NonNull RobotoTextView subText, @NonNull RobotoTextView text) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.slider = slider;
    this.subText = subText;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * There is no inflate method here, so the caller must supply a root that is a FrameLayout, or
   * the cast at the end fails.
   */
  @NonNull
  public static SlideViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name
    int id;
    // Each failed lookup leaves this block with id still naming the missing view. For example, if
    // the slider is absent, the loading view is found, id becomes R.id.slide_view_slider, and the
    // message names that resource.
    missingId: {
      id = R.id.slide_view_loading_view;
      ImageView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.slide_view_slider;
      CustomSeekBar slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.slide_view_sub_text;
      RobotoTextView subText = ViewBindings.findChildViewById(rootView, id);
      if (subText == null) {
        break missingId;
      }

      id = R.id.slide_view_text;
      RobotoTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new SlideViewBinding((FrameLayout) rootView, loadingView, slider, subText, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
