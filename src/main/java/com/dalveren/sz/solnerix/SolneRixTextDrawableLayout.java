package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * A text clip laid out by the engine: its lines, its whole width and height and the parameters it was laid
 * out with.
 */
@Keep
public class SolneRixTextDrawableLayout {
    private ArrayList<SolneRixTextLineLayout> lineLayouts = new ArrayList<>();
    private double width;
    private double height;
    private SolneRixTextParameter textParameter;

    public ArrayList<SolneRixTextLineLayout> getLineLayouts() {
        return lineLayouts;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public SolneRixTextParameter getTextParameter() {
        return textParameter;
    }
}
