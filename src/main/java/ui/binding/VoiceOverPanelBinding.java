/*
 * Binds the voice-over tool panel layout, a LinearLayout root holding a tool panel, a trim top
 * view and a container. inflate inflates ResourceIds.voiceoverPanel, attaches it to the parent
 * only on request, and calls bind. bind resolves the three children in order and throws a
 * NullPointerException naming the first absent id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.ResourceIds;
import app.ids.ViewIds;

import com.dalveren.sz.sysalia.trim.MediaTrimTopView;
import com.dalveren.sz.sysalia.voiceover.view.SSZVoiceOverToolPanel;

public final class VoiceOverPanelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  /**
   * Resolved from ViewIds.voiceoverToolPanel, not ViewIds.toolPanel.
   */
  @NonNull
  public final SSZVoiceOverToolPanel toolPanel;

  /**
   * Resolved from ViewIds.voiceoverTrimTopView, whereas VoiceoverEditBinding uses
   * ViewIds.trimTopView.
   */
  @NonNull
  public final MediaTrimTopView trimTopView;

  /**
   * Arguments follow bind's lookup order: tool panel, trim top view, then container.
   */
  public VoiceOverPanelBinding(@NonNull LinearLayout rootView,
      @NonNull SSZVoiceOverToolPanel toolPanel, @NonNull MediaTrimTopView trimTopView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
    this.toolPanel = toolPanel;
    this.trimTopView = trimTopView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceOverPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceOverPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent set to true with a null parent fails at addView; otherwise the parent only
    // lends layout params.
    View root = inflater.inflate(ResourceIds.voiceoverPanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceOverPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.voiceoverToolPanel;
      SSZVoiceOverToolPanel toolPanel = ViewBindings.findChildViewById(rootView, id);
      if (toolPanel == null) {
        break missingId;
      }

      id = ViewIds.voiceoverTrimTopView;
      MediaTrimTopView trimTopView = ViewBindings.findChildViewById(rootView, id);
      if (trimTopView == null) {
        break missingId;
      }

      id = ViewIds.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless the root is a LinearLayout.
      return new VoiceOverPanelBinding((LinearLayout) rootView, toolPanel, trimTopView, container);
    }
    // Resolves the last attempted id into its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
