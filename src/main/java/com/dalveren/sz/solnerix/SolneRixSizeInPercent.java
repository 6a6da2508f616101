package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;

/**
 * A clip's render size as a share of the output size (1.0 = the whole output).
 */
@Keep
public class SolneRixSizeInPercent {
    public double width = 1.0;
    public double height = 1.0;
}
