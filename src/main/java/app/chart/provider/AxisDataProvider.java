/*
 * Extends the chart data provider with a transformer and an inversion flag for each Y axis, and
 * narrows the returned data to axis chart data.
 */
package app.chart.provider;

import com.github.mikephil.charting.components.YAxis;

import chartutil.Transformer;

import chartdata.AxisChartData;

public interface AxisDataProvider extends ChartDataProvider {

    Transformer getTransformer(YAxis.AxisDependency axis);

    boolean isInverted(YAxis.AxisDependency axis);

    AxisChartData getData();
}
