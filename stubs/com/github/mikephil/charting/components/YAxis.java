// Stand-in: MPAndroidChart's Y axis (the chart library is served only from JitPack), as far as the app's chart
// data providers name it: the side an axis stands on.
package com.github.mikephil.charting.components;

public class YAxis {
    public enum AxisDependency { LEFT, RIGHT }
}
