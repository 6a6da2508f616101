package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;

/**
 * One laid-out line of a text clip: its text, its left edge and its height (pixels).
 */
@Keep
public class SolneRixTextLineLayout {
    private String text;
    private double originX;
    private double height;

    public String getText() {
        return text;
    }

    public double getOriginX() {
        return originX;
    }

    public double getHeight() {
        return height;
    }
}
