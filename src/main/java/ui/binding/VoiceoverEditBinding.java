/*
 * Binds the voice-over editing screen layout to typed fields. inflate inflates
 * ResourceIds.voiceoverEdit, attaches it to the parent only when asked, and passes the root to
 * bind. bind resolves eight children in a fixed order, stops at the first missing one with a
 * NullPointerException naming its resource, and casts the root to LinearLayout. Two of the
 * children are held as plain Views, so any view type in the layout satisfies them.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.ResourceIds;
import app.ids.ViewIds;

import com.dalveren.sz.sysalia.effects.SSZTransitionEffectsView;
import com.dalveren.sz.sysalia.trim.MediaTrimTopView;
import com.dalveren.sz.sysalia.voiceover.SSZVoiceoverMediaFrameView;

public final class VoiceoverEditBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView backButton;

  /**
   * Shares ViewIds.container with the container in VoiceOverPanelBinding, so the two layouts reuse
   * one id.
   */
  @NonNull
  public final FrameLayout container;

  /**
   * Typed as a plain View, so the layout may use any view class under this id.
   */
  @NonNull
  public final View overlayView;

  /**
   * Also a plain View; bind checks only that something exists under ViewIds.sectionView.
   */
  @NonNull
  public final View sectionView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final SSZTransitionEffectsView transitionEffectsView;

  /**
   * Looked up with ViewIds.trimTopView, a different id from the one VoiceOverPanelBinding uses for
   * its trim view.
   */
  @NonNull
  public final MediaTrimTopView trimTopView;

  @NonNull
  public final SSZVoiceoverMediaFrameView voiceoverFrame;

  /**
   * Parameter order follows bind's lookup sequence rather than field order.
   */
  public VoiceoverEditBinding(@NonNull LinearLayout rootView, @NonNull View sectionView,
      @NonNull SSZVoiceoverMediaFrameView voiceoverFrame, @NonNull MediaTrimTopView trimTopView,
      @NonNull AppCompatImageView backButton, @NonNull TextView titleText,
      @NonNull FrameLayout container, @NonNull SSZTransitionEffectsView transitionEffectsView,
      @NonNull View overlayView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.container = container;
    this.overlayView = overlayView;
    this.sectionView = sectionView;
    this.titleText = titleText;
    this.transitionEffectsView = transitionEffectsView;
    this.trimTopView = trimTopView;
    this.voiceoverFrame = voiceoverFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceoverEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflater does not apply the root's own layout params from the layout
    // file.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceoverEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; an explicit addView follows only when attachToParent is true, which
    // needs a non-null parent.
    View root = inflater.inflate(ResourceIds.voiceoverEdit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceoverEditBinding bind(@NonNull View rootView) {
    // Updated before every lookup so the failure path reports the view that was actually missing.
    int id;
    missingId: {
      id = ViewIds.sectionView;
      View sectionView = ViewBindings.findChildViewById(rootView, id);
      if (sectionView == null) {
        break missingId;
      }

      id = ViewIds.voiceoverFrame;
      SSZVoiceoverMediaFrameView voiceoverFrame = ViewBindings.findChildViewById(rootView, id);
      if (voiceoverFrame == null) {
        break missingId;
      }

      id = ViewIds.trimTopView;
      MediaTrimTopView trimTopView = ViewBindings.findChildViewById(rootView, id);
      if (trimTopView == null) {
        break missingId;
      }

      id = ViewIds.backButton;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.transitionEffectsView;
      SSZTransitionEffectsView transitionEffectsView = ViewBindings.findChildViewById(rootView, id);
      if (transitionEffectsView == null) {
        break missingId;
      }

      id = ViewIds.overlayView;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      // All eight lookups succeeded; casting fails with ClassCastException unless the root is a
      // LinearLayout.
      return new VoiceoverEditBinding((LinearLayout) rootView, sectionView, voiceoverFrame,
          trimTopView, backButton, titleText, container, transitionEffectsView, overlayView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
