package com.dalveren.sz.solnerix;

/** A run of indexes: the first one (location) and how many (length). */
public class SolneRixIndexRange {

    public int length;
    public int location;

    public SolneRixIndexRange() {
    }

    public SolneRixIndexRange(int location, int length) {
        this.location = location;
        this.length = length;
    }
}
