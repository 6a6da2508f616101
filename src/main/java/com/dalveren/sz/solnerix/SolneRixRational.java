package com.dalveren.sz.solnerix;

/**
 * A ratio of two integers as the engine reports it (a stream's display aspect ratio); a zero
 * denominator makes it invalid.
 */
public class SolneRixRational {
    public int num;
    public int den;

    public SolneRixRational(int num, int den) {
        this.num = num;
        this.den = den;
    }

    public boolean valid() {
        return den != 0;
    }

    public double value() {
        return valid() ? (double) num / den : 0;
    }
}
