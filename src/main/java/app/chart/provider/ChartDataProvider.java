/*
 * Base contract that supplies chart data, a cap on the visible count and a maximum highlight
 * distance.
 */
package app.chart.provider;

import chartdata.ChartData;

public interface ChartDataProvider {
    ChartData getData();

    int getMaxVisibleCount();

    float getMaxHighlightDistance();
}
