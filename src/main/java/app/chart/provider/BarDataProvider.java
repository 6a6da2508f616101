/*
 * Adds bar data access and switches for bar shadows, value placement and full-bar highlighting to
 * the axis provider contract.
 */
package app.chart.provider;

import chartdata.BarData;

public interface BarDataProvider extends AxisDataProvider {

    BarData getBarData();

    boolean isDrawBarShadowEnabled();

    boolean isDrawValueAboveBarEnabled();

    boolean isHighlightFullBarEnabled();
}
