/*
 * Holds typed references to a frame root and two buttons from a test-download layout, built either
 * by inflating that layout or by binding an already inflated view. Both inflate paths end in bind,
 * which looks up each child by id and fails fast if one is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.my.R;

public final class ActivityTestDownloadBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final Button batchDownloadButton;

  @NonNull
  public final Button singleDownloadButton;

  public ActivityTestDownloadBinding(@NonNull FrameLayout rootFrame,
      @NonNull Button batchDownloadButton, @NonNull Button singleDownloadButton) {
    this.rootFrame = rootFrame;
    this.batchDownloadButton = batchDownloadButton;
    this.singleDownloadButton = singleDownloadButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootFrame;
  }

  @NonNull
  public static ActivityTestDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach forced to false so the inflated view itself, not the parent, is
    // returned and handed to bind; attaching is done by hand below when asked.
    View root = inflater.inflate(R.layout.activity_test_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestDownloadBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with id still
    // holding the id that was not found, e.g. a missing single-download button leaves id at
    // btn_test_single_download.
    missingId: {
      id = R.id.btn_test_batch_download;
      Button batchDownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (batchDownloadButton == null) {
        break missingId;
      }

      id = R.id.btn_test_single_download;
      Button singleDownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (singleDownloadButton == null) {
        break missingId;
      }

      return new ActivityTestDownloadBinding((FrameLayout) rootView, batchDownloadButton,
          singleDownloadButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
