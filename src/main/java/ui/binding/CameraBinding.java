/*
 * Binds the camera screen layout to typed view fields. inflate inflates ResourceIds.camera without
 * letting the inflater attach it, adds it to the parent only when asked, then hands the root to
 * bind. bind looks up each required child by id in a fixed order, stops at the first one that is
 * absent, and throws a NullPointerException naming that id's resource. The root itself must be a
 * RelativeLayout, since bind casts it.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.ResourceIds;
import app.ids.ViewIds;

import com.dalveren.sz.sysalia.ui.view.tool.CameraPermissionTipsView;
import com.dalveren.sz.sysalia.ui.view.tool.CameraToastLayout;
import com.dalveren.sz.sysalia.ui.view.tool.SSZMediaCameraVideoLayout;
import com.dalveren.sz.sysalia.ui.view.tool.SSZMediaToolPanel;
import com.dalveren.sz.sysalia.widget.SSZMediaCountDownTextView;

/**
 * Holds the nine views resolved by bind; each field is final and is set once in the constructor.
 */
public final class CameraBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final SSZMediaCameraVideoLayout cameraVideoLayout;

  @NonNull
  public final SSZMediaCountDownTextView countDownText;

  /**
   * Resolved from ViewIds.iconImage, not from an id named after the flash button.
   */
  @NonNull
  public final AppCompatImageView flashButton;

  @NonNull
  public final CameraPermissionTipsView permissionTips;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final ImageView switchImage;

  @NonNull
  public final CameraToastLayout toastLayout;

  @NonNull
  public final SSZMediaToolPanel toolPanel;

  /**
   * Parameters follow bind's lookup order rather than field order, so callers building one by hand
   * must pass views in that sequence.
   */
  public CameraBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout previewContainer,
      @NonNull SSZMediaCameraVideoLayout cameraVideoLayout, @NonNull AppCompatImageView flashButton,
      @NonNull ImageView switchImage, @NonNull SSZMediaToolPanel toolPanel,
      @NonNull CameraPermissionTipsView permissionTips, @NonNull CameraToastLayout toastLayout,
      @NonNull SSZMediaCountDownTextView countDownText) {
    this.rootView = rootView;
    this.cameraVideoLayout = cameraVideoLayout;
    this.countDownText = countDownText;
    this.flashButton = flashButton;
    this.permissionTips = permissionTips;
    this.previewContainer = previewContainer;
    this.switchImage = switchImage;
    this.toastLayout = toastLayout;
    this.toolPanel = toolPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to derive layout params from, so the root's
    // layout attributes are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps attaching under this method's control, while parent still supplies
    // layout params; if attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(ResourceIds.camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraBinding bind(@NonNull View rootView) {
    // Always holds the id of the most recent lookup, so on failure it names the view that was
    // missing.
    int id;
    missingId: {
      id = ViewIds.previewContainer;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = ViewIds.cameraVideoLayout;
      SSZMediaCameraVideoLayout cameraVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (cameraVideoLayout == null) {
        break missingId;
      }

      id = ViewIds.iconImage;
      AppCompatImageView flashButton = ViewBindings.findChildViewById(rootView, id);
      if (flashButton == null) {
        break missingId;
      }

      id = ViewIds.switchImage;
      ImageView switchImage = ViewBindings.findChildViewById(rootView, id);
      if (switchImage == null) {
        break missingId;
      }

      id = ViewIds.toolPanel;
      SSZMediaToolPanel toolPanel = ViewBindings.findChildViewById(rootView, id);
      if (toolPanel == null) {
        break missingId;
      }

      id = ViewIds.permissionTips;
      CameraPermissionTipsView permissionTips = ViewBindings.findChildViewById(rootView, id);
      if (permissionTips == null) {
        break missingId;
      }

      id = ViewIds.toastLayout;
      CameraToastLayout toastLayout = ViewBindings.findChildViewById(rootView, id);
      if (toastLayout == null) {
        break missingId;
      }

      id = ViewIds.countDownText;
      SSZMediaCountDownTextView countDownText = ViewBindings.findChildViewById(rootView, id);
      if (countDownText == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new CameraBinding((RelativeLayout) rootView, previewContainer, cameraVideoLayout,
          flashButton, switchImage, toolPanel, permissionTips, toastLayout, countDownText);
    }
    // Turns the numeric id into its full resource name for the message, in the package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
