package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.R;

/**
 * View binding of high_light_check_view.xml (the text highlight switch), in the form of the other
 * bindings of this package.
 */
public final class Address implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CheckBox rbCheckHighLight;

  public Address(@NonNull FrameLayout rootView, @NonNull CheckBox rbCheckHighLight) {
    this.rootView = rootView;
    this.rbCheckHighLight = rbCheckHighLight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Address inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.high_light_check_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Address bind(@NonNull View rootView) {
    int id = R.id.rb_check_high_light;
    CheckBox rbCheckHighLight = ViewBindings.findChildViewById(rootView, id);
    if (rbCheckHighLight == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new Address((FrameLayout) rootView, rbCheckHighLight);
  }
}
