/*
 * Binds the loading screen layout, including two included sub-layouts that get their own bindings.
 * inflate inflates ResourceIds.loading, attaches it to the parent only on request, and passes the
 * root to bind. bind resolves twelve required children in a fixed order; for the progress-info and
 * page-info children it looks up the included view and wraps it with ProgressInfoBinding.bind or
 * PageInfoBinding.bind. The first missing child ends the lookup with a NullPointerException naming
 * its resource, and the root is cast to FrameLayout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import app.ids.ResourceIds;
import app.ids.ViewIds;

import com.dalveren.sz.sysalia.widget.GradientProgressBar;
import com.dalveren.sz.sysalia.widget.loading.SSZMediaCircleProgressBar;
import com.dalveren.sz.sysalia.widget.loading.SSZMediaLoadingView;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

public final class LoadingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final SSZMediaCircleProgressBar circleProgressBar;

  /**
   * Looked up with ViewIds.iconImage, the same id CameraBinding uses for its flash button.
   */
  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final SSZMediaLoadingView loadingView;

  /**
   * A nested binding over the included page-info layout, not a view; its own views are reached
   * through it.
   */
  @NonNull
  public final PageInfoBinding pageInfo;

  @NonNull
  public final GradientProgressBar progressBar;

  /**
   * Likewise a nested binding, built from the included progress-info view.
   */
  @NonNull
  public final ProgressInfoBinding progressInfo;

  /**
   * Looked up with ViewIds.loadingTitleText rather than a shared title id.
   */
  @NonNull
  public final RobotoTextView titleText;

  @NonNull
  public final RobotoTextView statusText;

  @NonNull
  public final RobotoTextView subtitleText;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Parameter order follows bind's lookup sequence, not the field declarations, so hand
   * construction must pass views in that order.
   */
  public LoadingBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout topLayout, @NonNull ConstraintLayout bottomLayout,
      @NonNull GradientProgressBar progressBar, @NonNull SSZMediaCircleProgressBar circleProgressBar,
      @NonNull ImageView coverImage, @NonNull SSZMediaLoadingView loadingView,
      @NonNull ProgressInfoBinding progressInfo, @NonNull RobotoTextView statusText,
      @NonNull RobotoTextView titleText, @NonNull RobotoTextView subtitleText,
      @NonNull PageInfoBinding pageInfo, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.circleProgressBar = circleProgressBar;
    this.coverImage = coverImage;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.loadingView = loadingView;
    this.pageInfo = pageInfo;
    this.progressBar = progressBar;
    this.progressInfo = progressInfo;
    this.titleText = titleText;
    this.statusText = statusText;
    this.subtitleText = subtitleText;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching happens below, and
    // attachToParent set to true with a null parent fails at addView.
    View root = inflater.inflate(ResourceIds.loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingBinding bind(@NonNull View rootView) {
    // Tracks the id of the latest lookup so the failure path can name it.
    int id;
    missingId: {
      id = ViewIds.topLayout;
      ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = ViewIds.bottomLayout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = ViewIds.progressBar;
      GradientProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.circleProgressBar;
      SSZMediaCircleProgressBar circleProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (circleProgressBar == null) {
        break missingId;
      }

      id = ViewIds.iconImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = ViewIds.loadingView;
      SSZMediaLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = ViewIds.progressInfo;
      // Fetched as a plain View because only the included layout's root is needed; its children
      // are resolved by the nested binding.
      View progressInfo = ViewBindings.findChildViewById(rootView, id);
      if (progressInfo == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so anything it rejects is reported ahead of later views
      // in this layout.
      ProgressInfoBinding binding_progressInfo = ProgressInfoBinding.bind(progressInfo);

      id = ViewIds.statusText;
      RobotoTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ViewIds.loadingTitleText;
      RobotoTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      RobotoTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.pageInfo;
      View pageInfo = ViewBindings.findChildViewById(rootView, id);
      if (pageInfo == null) {
        break missingId;
      }
      // Same pattern as progress info: the included root is wrapped by its own binding before
      // viewPager is checked.
      PageInfoBinding binding_pageInfo = PageInfoBinding.bind(pageInfo);

      id = ViewIds.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the cast fails with ClassCastException
      // unless the root is a FrameLayout.
      return new LoadingBinding((FrameLayout) rootView, topLayout, bottomLayout, progressBar,
          circleProgressBar, coverImage, loadingView, binding_progressInfo, statusText,
          titleText, subtitleText, binding_pageInfo, viewPager);
    }
    // getResourceName expands the last tried id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
