/*
 * Binds the activity_download_batch layout, a RelativeLayout root holding six progress bars, six
 * status texts and a start-or-cancel button. inflate builds the view tree and hands its root to
 * bind. bind looks up each child by id in a fixed order. It either returns a binding holding all
 * thirteen references or throws, naming the first id it could not find. The constructor only
 * stores what it is given, so the presence checks live in bind alone.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.my.R;

public final class DownloadBatchBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar0;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final ProgressBar progressBar3;

  @NonNull
  public final ProgressBar progressBar4;

  @NonNull
  public final ProgressBar progressBar5;

  @NonNull
  public final Button startOrCancelView;

  @NonNull
  public final TextView statusTv0;

  @NonNull
  public final TextView statusTv1;

  @NonNull
  public final TextView statusTv2;

  @NonNull
  public final TextView statusTv3;

  @NonNull
  public final TextView statusTv4;

  @NonNull
  public final TextView statusTv5;

  /**
   * Performs no checks; bind calls it only after every lookup has returned a non-null view.
   */
  public DownloadBatchBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressBar0, @NonNull ProgressBar progressBar1,
      @NonNull ProgressBar progressBar2, @NonNull ProgressBar progressBar3,
      @NonNull ProgressBar progressBar4, @NonNull ProgressBar progressBar5,
      @NonNull Button startOrCancelView, @NonNull TextView statusTv0, @NonNull TextView statusTv1,
      @NonNull TextView statusTv2, @NonNull TextView statusTv3, @NonNull TextView statusTv4,
      @NonNull TextView statusTv5) {
    this.rootView = rootView;
    this.progressBar0 = progressBar0;
    this.progressBar1 = progressBar1;
    this.progressBar2 = progressBar2;
    this.progressBar3 = progressBar3;
    this.progressBar4 = progressBar4;
    this.progressBar5 = progressBar5;
    this.startOrCancelView = startOrCancelView;
    this.statusTv0 = statusTv0;
    this.statusTv1 = statusTv1;
    this.statusTv2 = statusTv2;
    this.statusTv3 = statusTv3;
    this.statusTv4 = statusTv4;
    this.statusTv5 = statusTv5;
  }

  /**
   * Returns the RelativeLayout type rather than View, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the result is unattached and the inflater has no container
   * from which to build the root's layout params.
   */
  @NonNull
  public static DownloadBatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadBatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attachment is
    // refused here and done below instead, so bind receives the layout root itself rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_download_batch, parent, false);
    // attachToParent set to true with a null parent fails with NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadBatchBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Any missing view breaks out of this labelled block to the throw after it, skipping the
    // return. The local String below reuses the name missingId without clashing, since Java keeps
    // labels in their own namespace.
    missingId: {
      // Lookups run in constructor order. Example: if progressBar0 through statusTv1 are found but
      // statusTv2 is not, the block exits with id holding R.id.statusTv2, the nine views found so
      // far are dropped, and that id is the one reported.
      id = R.id.progressBar0;
      ProgressBar progressBar0 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar0 == null) {
        break missingId;
      }

      id = R.id.progressBar1;
      ProgressBar progressBar1 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.progressBar3;
      ProgressBar progressBar3 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar3 == null) {
        break missingId;
      }

      id = R.id.progressBar4;
      ProgressBar progressBar4 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar4 == null) {
        break missingId;
      }

      id = R.id.progressBar5;
      ProgressBar progressBar5 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar5 == null) {
        break missingId;
      }

      id = R.id.startOrCancelView;
      Button startOrCancelView = ViewBindings.findChildViewById(rootView, id);
      if (startOrCancelView == null) {
        break missingId;
      }

      id = R.id.statusTv0;
      TextView statusTv0 = ViewBindings.findChildViewById(rootView, id);
      if (statusTv0 == null) {
        break missingId;
      }

      id = R.id.statusTv1;
      TextView statusTv1 = ViewBindings.findChildViewById(rootView, id);
      if (statusTv1 == null) {
        break missingId;
      }

      id = R.id.statusTv2;
      TextView statusTv2 = ViewBindings.findChildViewById(rootView, id);
      if (statusTv2 == null) {
        break missingId;
      }

      id = R.id.statusTv3;
      TextView statusTv3 = ViewBindings.findChildViewById(rootView, id);
      if (statusTv3 == null) {
        break missingId;
      }

      id = R.id.statusTv4;
      TextView statusTv4 = ViewBindings.findChildViewById(rootView, id);
      if (statusTv4 == null) {
        break missingId;
      }

      id = R.id.statusTv5;
      TextView statusTv5 = ViewBindings.findChildViewById(rootView, id);
      if (statusTv5 == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here, after all lookups have succeeded.
      return new DownloadBatchBinding((RelativeLayout) rootView, progressBar0, progressBar1,
          progressBar2, progressBar3, progressBar4, progressBar5, startOrCancelView, statusTv0,
          statusTv1, statusTv2, statusTv3, statusTv4, statusTv5);
    }
    // getResourceName turns the int id into the resource's full package:type/entry name, so the
    // message names the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
