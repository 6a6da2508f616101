// Stand-in: MPAndroidChart's chart data (the chart library is served only from JitPack), as the app's chart data
// providers name it; nothing calls a member of it.
package chartdata;

public class ChartData {
}
