// Stand-in: MPAndroidChart's bar chart data (the chart library is served only from JitPack), as the app's chart
// data providers name it.
package chartdata;

public class BarData extends AxisChartData {
}
