package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalveren.foody.driver.my.R;

/**
 * The views of one bar of the week chart (column_item_view): its value, date and weekday texts, the bar and the tip bar with its text.
 */
public final class ColumnItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvValueTip;

  @NonNull
  public final View viewChartTip;

  @NonNull
  public final TextView tvValue;

  @NonNull
  public final View viewChart;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvWeek;

  public ColumnItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvValueTip, @NonNull View viewChartTip, @NonNull TextView tvValue, @NonNull View viewChart, @NonNull TextView tvDate, @NonNull TextView tvWeek) {
    this.rootView = rootView;
    this.tvValueTip = tvValueTip;
    this.viewChartTip = viewChartTip;
    this.tvValue = tvValue;
    this.viewChart = viewChart;
    this.tvDate = tvDate;
    this.tvWeek = tvWeek;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColumnItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColumnItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.column_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColumnItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_value_tip;
      TextView tvValueTip = ViewBindings.findChildViewById(rootView, id);
      if (tvValueTip == null) {
        break missingId;
      }

      id = R.id.view_chart_tip;
      View viewChartTip = ViewBindings.findChildViewById(rootView, id);
      if (viewChartTip == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.view_chart;
      View viewChart = ViewBindings.findChildViewById(rootView, id);
      if (viewChart == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_week;
      TextView tvWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvWeek == null) {
        break missingId;
      }

      return new ColumnItemBinding((LinearLayout) rootView, tvValueTip, viewChartTip, tvValue, viewChart, tvDate, tvWeek);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
