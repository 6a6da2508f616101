// Stand-in: MPAndroidChart's data of a chart with axes (the chart library is served only from JitPack), as the
// app's chart data providers name it.
package chartdata;

public class AxisChartData extends ChartData {
}
