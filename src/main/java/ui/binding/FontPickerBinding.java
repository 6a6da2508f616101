/*
 * Binds the font picker item layout, whose FrameLayout root holds one non-clippable text view.
 * inflate inflates ResourceIds.fontPicker, attaches it to the parent only on request, and
 * delegates to bind, which throws a NullPointerException naming the resource if that text view is
 * absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.ResourceIds;
import app.ids.ViewIds;

import com.dalveren.sz.sysalia.ui.view.fontpicker.SSZNonClippableTextView;

public final class FontPickerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final SSZNonClippableTextView fontPickerText;

  public FontPickerBinding(@NonNull FrameLayout rootView,
      @NonNull SSZNonClippableTextView fontPickerText) {
    this.rootView = rootView;
    this.fontPickerText = fontPickerText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FontPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only a three-argument inflate exists here, so callers always state the parent and whether to
    // attach; attaching with a null parent fails at addView.
    View root = inflater.inflate(ResourceIds.fontPicker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FontPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.fontPickerText;
      SSZNonClippableTextView fontPickerText = ViewBindings.findChildViewById(rootView, id);
      if (fontPickerText == null) {
        break missingId;
      }

      // Casting fails with ClassCastException unless the root is a FrameLayout.
      return new FontPickerBinding((FrameLayout) rootView, fontPickerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
