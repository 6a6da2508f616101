package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.R;

/**
 * Binds one media cell of the album grid (layout media_grid_item): thumbnail, video overlay with
 * its duration text, and the selection badge inside its click area.
 */
public final class AudioSplitter implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final RelativeLayout overlay;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final LinearLayout clickArea;

  @NonNull
  public final TextView badge;

  private AudioSplitter(@NonNull FrameLayout rootView, @NonNull ImageView thumbnail,
      @NonNull RelativeLayout overlay, @NonNull TextView durationText,
      @NonNull LinearLayout clickArea, @NonNull TextView badge) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.overlay = overlay;
    this.durationText = durationText;
    this.clickArea = clickArea;
    this.badge = badge;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioSplitter inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.media_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioSplitter bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.media_grid_thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }
      id = R.id.media_grid_overlay;
      RelativeLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }
      id = R.id.media_grid_duration;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }
      id = R.id.media_grid_click_area;
      LinearLayout clickArea = ViewBindings.findChildViewById(rootView, id);
      if (clickArea == null) {
        break missingId;
      }
      id = R.id.media_grid_badge;
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }
      return new AudioSplitter((FrameLayout) rootView, thumbnail, overlay, durationText, clickArea, badge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
