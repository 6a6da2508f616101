package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Binds one media item of the edit page's bottom bar (layout media_edit_bottom_bar_item): the
 * rounded thumbnail, the selection mask, the duration text and the delete area.
 */
public final class CameraModule implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoundedImageView imageView;

  @NonNull
  public final View selectedMask;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final RelativeLayout deleteLayout;

  private CameraModule(@NonNull FrameLayout rootView, @NonNull RoundedImageView imageView,
      @NonNull View selectedMask, @NonNull TextView durationText, @NonNull RelativeLayout deleteLayout) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.selectedMask = selectedMask;
    this.durationText = durationText;
    this.deleteLayout = deleteLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraModule inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.media_edit_bottom_bar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraModule bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edit_bar_item_image;
      RoundedImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }
      id = R.id.edit_bar_item_selected_mask;
      View selectedMask = ViewBindings.findChildViewById(rootView, id);
      if (selectedMask == null) {
        break missingId;
      }
      id = R.id.edit_bar_item_duration;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }
      id = R.id.edit_bar_item_delete;
      RelativeLayout deleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteLayout == null) {
        break missingId;
      }
      return new CameraModule((FrameLayout) rootView, imageView, selectedMask, durationText, deleteLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
