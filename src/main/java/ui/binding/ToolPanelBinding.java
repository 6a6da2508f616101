package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.R;
import com.dalveren.sz.sysalia.ui.view.voiceover.VoicePointView;
import com.dalveren.sz.sysalia.voiceover.SSZVoiceoverMediaFrameView;
import com.dalveren.sz.sysalia.voiceover.view.TrackableImageView;

/**
 * View binding of voiceover_tool_panel.xml (a merge layout: the voice-over tool panel's views are
 * added to the panel itself), in the form of the other bindings of this package.
 */
public final class ToolPanelBinding implements ViewBinding {
  @NonNull
  public final View rootView;
  @NonNull
  public final SSZVoiceoverMediaFrameView frameView;
  @NonNull
  public final TextView recordLabel;
  @NonNull
  public final VoicePointView volumeView;
  @NonNull
  public final TrackableImageView recordButton;
  @NonNull
  public final ImageView cancelButton;
  @NonNull
  public final AppCompatCheckBox checkBox;

  public ToolPanelBinding(@NonNull View rootView, @NonNull SSZVoiceoverMediaFrameView frameView,
      @NonNull TextView recordLabel, @NonNull VoicePointView volumeView,
      @NonNull TrackableImageView recordButton, @NonNull ImageView cancelButton,
      @NonNull AppCompatCheckBox checkBox) {
    this.rootView = rootView;
    this.frameView = frameView;
    this.recordLabel = recordLabel;
    this.volumeView = volumeView;
    this.recordButton = recordButton;
    this.cancelButton = cancelButton;
    this.checkBox = checkBox;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolPanelBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.voiceover_tool_panel, parent);
    return bind(parent);
  }

  @NonNull
  public static ToolPanelBinding bind(@NonNull View rootView) {
    int[] ids = {R.id.frame_view, R.id.record_label, R.id.volume_view, R.id.record_button,
        R.id.cancel_button, R.id.check_box};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    return new ToolPanelBinding(rootView, (SSZVoiceoverMediaFrameView) views[0], (TextView) views[1],
        (VoicePointView) views[2], (TrackableImageView) views[3], (ImageView) views[4],
        (AppCompatCheckBox) views[5]);
  }
}
