/*
 * Wraps the view_income_weekly_chart layout: a HorizontalScrollView root whose column_container
 * LinearLayout is located by bind. Only the three-argument inflate exists, so callers always state
 * the parent and whether to attach.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.my.R;

public final class ColumnChartBinding implements ViewBinding {
  @NonNull
  public final HorizontalScrollView rootView;

  @NonNull
  public final LinearLayout columnContainer;

  public ColumnChartBinding(@NonNull HorizontalScrollView rootView,
      @NonNull LinearLayout columnContainer) {
    this.rootView = rootView;
    this.columnContainer = columnContainer;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ColumnChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so the scroll view itself is returned. With attachToParent
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.view_income_weekly_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColumnChartBinding bind(@NonNull View rootView) {
    // Reports the id of the child view if it is missing.
    int id;
    missingId: {
      id = R.id.column_container;
      LinearLayout columnContainer = ViewBindings.findChildViewById(rootView, id);
      if (columnContainer == null) {
        break missingId;
      }

      // The cast runs after the lookup. A missing container therefore reaches the
      // NullPointerException below first, while a root of another type throws ClassCastException
      // here.
      return new ColumnChartBinding((HorizontalScrollView) rootView, columnContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
