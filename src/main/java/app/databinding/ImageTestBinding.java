/*
 * Holds typed references to 31 child views of the image_test_layout screen, arranged around an
 * AsyncImageView: buttons, check boxes, an EditText, radio buttons with their two groups, and a
 * TextView. inflate builds the layout and passes its root to bind. bind looks up each view in a
 * fixed order and calls the constructor only after every lookup succeeds, so a finished binding
 * never holds a null view. If any lookup fails, bind stops at that view and throws an error that
 * carries the view's resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pellavio.android.image.service.AsyncImageView;
import com.dalveren.foody.driver.my.R;

/**
 * Implements ViewBinding, so getRoot is the only member the interface requires. All other access
 * goes through the public final fields, which the constructor sets once and which are never
 * reassigned.
 */
public final class ImageTestBinding implements ViewBinding {
  /**
   * The view passed to bind and returned by getRoot. bind casts the root to LinearLayout, so the
   * layout's root must be of that type.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Like every field below, this one is non-null in any binding made by bind, because bind returns
   * only after all 31 lookups succeed. Calling the constructor directly skips that check.
   */
  @NonNull
  public final AsyncImageView asyncImageView;

  @NonNull
  public final ConstraintLayout asyncImageViewLayout;

  @NonNull
  public final Button clearDiskCacheButton;

  @NonNull
  public final Button clearMemoryCacheButton;

  @NonNull
  public final Button clearSingleImageCacheButton;

  @NonNull
  public final CheckBox allowDiskCacheCheckBox;

  @NonNull
  public final CheckBox allowMemoryCacheCheckBox;

  @NonNull
  public final CheckBox bindLifecycleCheckBox;

  @NonNull
  public final CheckBox loadingBarCheckBox;

  @NonNull
  public final CheckBox placeholderCheckBox;

  @NonNull
  public final EditText fadeDurationEditText;

  @NonNull
  public final Button loadDiskButton;

  @NonNull
  public final Button loadDrawableButton;

  @NonNull
  public final Button loadFailUrlButton;

  @NonNull
  public final Button loadResourceButton;

  @NonNull
  public final Button loadSuccessUrlButton;

  @NonNull
  public final RadioButton errorFailureRadio;

  @NonNull
  public final RadioButton errorNoneRadio;

  @NonNull
  public final RadioButton errorRetryRadio;

  @NonNull
  public final RadioButton resizeNoneRadio;

  @NonNull
  public final RadioButton resizeScreenWidthRadio;

  @NonNull
  public final RadioButton resizeThreeInRowRadio;

  @NonNull
  public final RadioButton resizeThumbnailRadio;

  @NonNull
  public final RadioButton resizeTwoInRowRadio;

  /**
   * Both RadioGroup fields hold the groups themselves. The RadioButton fields above are looked up
   * on their own, so a button can be read without going through a group.
   */
  @NonNull
  public final RadioGroup failureStateGroup;

  @NonNull
  public final RadioGroup resizeConfigGroup;

  @NonNull
  public final Button rotate0Button;

  @NonNull
  public final Button rotate180Button;

  @NonNull
  public final Button rotate270Button;

  @NonNull
  public final Button rotate90Button;

  @NonNull
  public final TextView cacheStateText;

  /**
   * Takes the root plus the 31 child views in the same order that bind finds them, and only stores
   * them. It checks nothing itself.
   */
  public ImageTestBinding(@NonNull LinearLayout rootView, @NonNull AsyncImageView asyncImageView,
      @NonNull ConstraintLayout asyncImageViewLayout, @NonNull Button clearDiskCacheButton,
      @NonNull Button clearMemoryCacheButton, @NonNull Button clearSingleImageCacheButton,
      @NonNull CheckBox allowDiskCacheCheckBox, @NonNull CheckBox allowMemoryCacheCheckBox,
      @NonNull CheckBox bindLifecycleCheckBox, @NonNull CheckBox loadingBarCheckBox,
      @NonNull CheckBox placeholderCheckBox, @NonNull EditText fadeDurationEditText,
      @NonNull Button loadDiskButton, @NonNull Button loadDrawableButton,
      @NonNull Button loadFailUrlButton, @NonNull Button loadResourceButton,
      @NonNull Button loadSuccessUrlButton, @NonNull RadioButton errorFailureRadio,
      @NonNull RadioButton errorNoneRadio, @NonNull RadioButton errorRetryRadio,
      @NonNull RadioButton resizeNoneRadio, @NonNull RadioButton resizeScreenWidthRadio,
      @NonNull RadioButton resizeThreeInRowRadio, @NonNull RadioButton resizeThumbnailRadio,
      @NonNull RadioButton resizeTwoInRowRadio, @NonNull RadioGroup failureStateGroup,
      @NonNull RadioGroup resizeConfigGroup, @NonNull Button rotate0Button,
      @NonNull Button rotate180Button, @NonNull Button rotate270Button,
      @NonNull Button rotate90Button, @NonNull TextView cacheStateText) {
    this.rootView = rootView;
    this.asyncImageView = asyncImageView;
    this.asyncImageViewLayout = asyncImageViewLayout;
    this.clearDiskCacheButton = clearDiskCacheButton;
    this.clearMemoryCacheButton = clearMemoryCacheButton;
    this.clearSingleImageCacheButton = clearSingleImageCacheButton;
    this.allowDiskCacheCheckBox = allowDiskCacheCheckBox;
    this.allowMemoryCacheCheckBox = allowMemoryCacheCheckBox;
    this.bindLifecycleCheckBox = bindLifecycleCheckBox;
    this.loadingBarCheckBox = loadingBarCheckBox;
    this.placeholderCheckBox = placeholderCheckBox;
    this.fadeDurationEditText = fadeDurationEditText;
    this.loadDiskButton = loadDiskButton;
    this.loadDrawableButton = loadDrawableButton;
    this.loadFailUrlButton = loadFailUrlButton;
    this.loadResourceButton = loadResourceButton;
    this.loadSuccessUrlButton = loadSuccessUrlButton;
    this.errorFailureRadio = errorFailureRadio;
    this.errorNoneRadio = errorNoneRadio;
    this.errorRetryRadio = errorRetryRadio;
    this.resizeNoneRadio = resizeNoneRadio;
    this.resizeScreenWidthRadio = resizeScreenWidthRadio;
    this.resizeThreeInRowRadio = resizeThreeInRowRadio;
    this.resizeThumbnailRadio = resizeThumbnailRadio;
    this.resizeTwoInRowRadio = resizeTwoInRowRadio;
    this.failureStateGroup = failureStateGroup;
    this.resizeConfigGroup = resizeConfigGroup;
    this.rotate0Button = rotate0Button;
    this.rotate180Button = rotate180Button;
    this.rotate270Button = rotate270Button;
    this.rotate90Button = rotate90Button;
    this.cacheStateText = cacheStateText;
  }

  /**
   * Returns the stored root with no lookup or cast, so it is cheap to call repeatedly.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a parent
   * and the caller must add it to a hierarchy.
   */
  @NonNull
  public static ImageTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attachToParent is true, so inflate
    // returns the layout's own root rather than the parent. bind needs that root as a
    // LinearLayout, and parent still supplies layout params for it.
    View root = inflater.inflate(R.layout.image_test_layout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs the same lookups as a direct bind call, so a layout that lacks any of the views fails
    // here as well.
    return bind(root);
  }

  /**
   * Works on any root that is already inflated, not only one from inflate. It either returns a
   * complete binding or throws, and never returns null.
   */
  @NonNull
  public static ImageTestBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // The labeled block lets any failed lookup use break to jump past the constructor call,
    // leaving id set to the view that was not found. The only normal exit from the block is the
    // return.
    missingId: {
      id = R.id.async_image_view;
      // ViewBindings.findChildViewById searches the views under rootView for this id and yields
      // null when none matches. The type of the result comes from the assignment target.
      AsyncImageView asyncImageView = ViewBindings.findChildViewById(rootView, R.id.async_image_view);
      if (asyncImageView == null) {
        break missingId;
      }

      id = R.id.async_image_view_layout;
      ConstraintLayout asyncImageViewLayout = ViewBindings.findChildViewById(rootView, R.id.async_image_view_layout);
      if (asyncImageViewLayout == null) {
        break missingId;
      }

      id = R.id.btn_clear_global_disk_cache;
      Button clearDiskCacheButton = ViewBindings.findChildViewById(rootView, R.id.btn_clear_global_disk_cache);
      if (clearDiskCacheButton == null) {
        break missingId;
      }

      id = R.id.btn_clear_global_memory_cache;
      Button clearMemoryCacheButton = ViewBindings.findChildViewById(rootView, R.id.btn_clear_global_memory_cache);
      if (clearMemoryCacheButton == null) {
        break missingId;
      }

      id = R.id.btn_clear_single_image_cache;
      Button clearSingleImageCacheButton = ViewBindings.findChildViewById(rootView, R.id.btn_clear_single_image_cache);
      if (clearSingleImageCacheButton == null) {
        break missingId;
      }

      // Example: if cb_allow_disk_cache were absent, the five lookups above succeed, id is set
      // here, and the check breaks out, so the error names cb_allow_disk_cache. No later view is
      // searched, so when several views are absent only the first in this order is reported.
      id = R.id.cb_allow_disk_cache;
      CheckBox allowDiskCacheCheckBox = ViewBindings.findChildViewById(rootView, R.id.cb_allow_disk_cache);
      if (allowDiskCacheCheckBox == null) {
        break missingId;
      }

      id = R.id.cb_allow_memory_cache;
      CheckBox allowMemoryCacheCheckBox = ViewBindings.findChildViewById(rootView, R.id.cb_allow_memory_cache);
      if (allowMemoryCacheCheckBox == null) {
        break missingId;
      }

      id = R.id.cb_bind_lifecycle;
      CheckBox bindLifecycleCheckBox = ViewBindings.findChildViewById(rootView, R.id.cb_bind_lifecycle);
      if (bindLifecycleCheckBox == null) {
        break missingId;
      }

      id = R.id.cb_loading_bar;
      CheckBox loadingBarCheckBox = ViewBindings.findChildViewById(rootView, R.id.cb_loading_bar);
      if (loadingBarCheckBox == null) {
        break missingId;
      }

      id = R.id.cb_placeholder;
      CheckBox placeholderCheckBox = ViewBindings.findChildViewById(rootView, R.id.cb_placeholder);
      if (placeholderCheckBox == null) {
        break missingId;
      }

      id = R.id.et_fade_duration;
      EditText fadeDurationEditText = ViewBindings.findChildViewById(rootView, R.id.et_fade_duration);
      if (fadeDurationEditText == null) {
        break missingId;
      }

      id = R.id.load_disk;
      Button loadDiskButton = ViewBindings.findChildViewById(rootView, R.id.load_disk);
      if (loadDiskButton == null) {
        break missingId;
      }

      id = R.id.load_drawable;
      Button loadDrawableButton = ViewBindings.findChildViewById(rootView, R.id.load_drawable);
      if (loadDrawableButton == null) {
        break missingId;
      }

      id = R.id.load_fail_url;
      Button loadFailUrlButton = ViewBindings.findChildViewById(rootView, R.id.load_fail_url);
      if (loadFailUrlButton == null) {
        break missingId;
      }

      id = R.id.load_resource;
      Button loadResourceButton = ViewBindings.findChildViewById(rootView, R.id.load_resource);
      if (loadResourceButton == null) {
        break missingId;
      }

      id = R.id.load_success_url;
      Button loadSuccessUrlButton = ViewBindings.findChildViewById(rootView, R.id.load_success_url);
      if (loadSuccessUrlButton == null) {
        break missingId;
      }

      id = R.id.rb_error_failure;
      RadioButton errorFailureRadio = ViewBindings.findChildViewById(rootView, R.id.rb_error_failure);
      if (errorFailureRadio == null) {
        break missingId;
      }

      id = R.id.rb_error_none;
      RadioButton errorNoneRadio = ViewBindings.findChildViewById(rootView, R.id.rb_error_none);
      if (errorNoneRadio == null) {
        break missingId;
      }

      id = R.id.rb_error_retry;
      RadioButton errorRetryRadio = ViewBindings.findChildViewById(rootView, R.id.rb_error_retry);
      if (errorRetryRadio == null) {
        break missingId;
      }

      // The five resize buttons come after the three error buttons. This order matches the
      // constructor parameters, which keeps each value in its matching field.
      id = R.id.rb_resize_none;
      RadioButton resizeNoneRadio = ViewBindings.findChildViewById(rootView, R.id.rb_resize_none);
      if (resizeNoneRadio == null) {
        break missingId;
      }

      id = R.id.rb_resize_screen_width;
      RadioButton resizeScreenWidthRadio = ViewBindings.findChildViewById(rootView, R.id.rb_resize_screen_width);
      if (resizeScreenWidthRadio == null) {
        break missingId;
      }

      id = R.id.rb_resize_three_in_row;
      RadioButton resizeThreeInRowRadio = ViewBindings.findChildViewById(rootView, R.id.rb_resize_three_in_row);
      if (resizeThreeInRowRadio == null) {
        break missingId;
      }

      id = R.id.rb_resize_thumbnail;
      RadioButton resizeThumbnailRadio = ViewBindings.findChildViewById(rootView, R.id.rb_resize_thumbnail);
      if (resizeThumbnailRadio == null) {
        break missingId;
      }

      id = R.id.rb_resize_two_in_row;
      RadioButton resizeTwoInRowRadio = ViewBindings.findChildViewById(rootView, R.id.rb_resize_two_in_row);
      if (resizeTwoInRowRadio == null) {
        break missingId;
      }

      // Both groups come after all the radio buttons in the lookup order, so a message that names
      // a group means every button lookup already succeeded.
      id = R.id.rg_failure_state;
      RadioGroup failureStateGroup = ViewBindings.findChildViewById(rootView, R.id.rg_failure_state);
      if (failureStateGroup == null) {
        break missingId;
      }

      id = R.id.rg_resize_config;
      RadioGroup resizeConfigGroup = ViewBindings.findChildViewById(rootView, R.id.rg_resize_config);
      if (resizeConfigGroup == null) {
        break missingId;
      }

      id = R.id.rotate_0;
      Button rotate0Button = ViewBindings.findChildViewById(rootView, R.id.rotate_0);
      if (rotate0Button == null) {
        break missingId;
      }

      id = R.id.rotate_180;
      Button rotate180Button = ViewBindings.findChildViewById(rootView, R.id.rotate_180);
      if (rotate180Button == null) {
        break missingId;
      }

      id = R.id.rotate_270;
      Button rotate270Button = ViewBindings.findChildViewById(rootView, R.id.rotate_270);
      if (rotate270Button == null) {
        break missingId;
      }

      id = R.id.rotate_90;
      Button rotate90Button = ViewBindings.findChildViewById(rootView, R.id.rotate_90);
      if (rotate90Button == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means all 31 views were found.
      id = R.id.tv_cache_state;
      TextView cacheStateText = ViewBindings.findChildViewById(rootView, R.id.tv_cache_state);
      if (cacheStateText == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after every lookup succeeds. A root of another type
      // therefore passes all the lookups and then fails here with a ClassCastException instead of
      // the missing-view error.
      return new ImageTestBinding((LinearLayout) rootView, asyncImageView, asyncImageViewLayout,
          clearDiskCacheButton, clearMemoryCacheButton, clearSingleImageCacheButton,
          allowDiskCacheCheckBox, allowMemoryCacheCheckBox, bindLifecycleCheckBox,
          loadingBarCheckBox, placeholderCheckBox, fadeDurationEditText, loadDiskButton,
          loadDrawableButton, loadFailUrlButton, loadResourceButton, loadSuccessUrlButton,
          errorFailureRadio, errorNoneRadio, errorRetryRadio, resizeNoneRadio,
          resizeScreenWidthRadio, resizeThreeInRowRadio, resizeThumbnailRadio, resizeTwoInRowRadio,
          failureStateGroup, resizeConfigGroup, rotate0Button, rotate180Button, rotate270Button,
          rotate90Button, cacheStateText);
    }
    // Reached only through a break. getResourceName turns the int id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException reports the missing view at bind time, with the resource name in its
    // message, rather than leaving a null field to fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
