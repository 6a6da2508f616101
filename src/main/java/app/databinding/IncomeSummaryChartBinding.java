package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.income.data.IncomeSummaryViewModel;
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity;
import com.dalveren.foody.driver.income.ui.chart.ChartBox;

/**
 * The income summary's weekly detail (layout layout_income_weekly_detail): its chart, the page's view model and input
 * handler. The page sets them as detail (the view model) and summary (the handler).
 */
public abstract class IncomeSummaryChartBinding extends ViewDataBinding {

    @NonNull
    public final ChartBox chartBox;
    @Bindable
    protected IncomeSummaryViewModel viewModel;
    @Bindable
    protected IncomeSummaryActivity.InputHandler handler;

    protected IncomeSummaryChartBinding(Object _bindingComponent, View _root, int _localFieldCount, ChartBox chartBox) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chartBox = chartBox;
    }

    public abstract void setViewModel(@Nullable IncomeSummaryViewModel viewModel);

    public abstract void setHandler(@Nullable IncomeSummaryActivity.InputHandler handler);

    @Nullable
    public IncomeSummaryViewModel getDetail() {
        return viewModel;
    }

    public void setDetail(@Nullable IncomeSummaryViewModel detail) {
        setViewModel(detail);
    }

    @Nullable
    public IncomeSummaryActivity.InputHandler getSummary() {
        return handler;
    }

    public void setSummary(@Nullable IncomeSummaryActivity.InputHandler summary) {
        setHandler(summary);
    }
}
