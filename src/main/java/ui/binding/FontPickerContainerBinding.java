package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.R;

/**
 * View binding of font_picker_container.xml (the font picker's list), in the form of the other
 * bindings of this package.
 */
public final class FontPickerContainerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvFontPicker;

  public FontPickerContainerBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvFontPicker) {
    this.rootView = rootView;
    this.rvFontPicker = rvFontPicker;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FontPickerContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.font_picker_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FontPickerContainerBinding bind(@NonNull View rootView) {
    int id = R.id.rv_font_picker;
    RecyclerView rvFontPicker = ViewBindings.findChildViewById(rootView, id);
    if (rvFontPicker == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new FontPickerContainerBinding((FrameLayout) rootView, rvFontPicker);
  }
}
