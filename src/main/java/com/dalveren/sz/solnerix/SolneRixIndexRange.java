package com.dalveren.sz.solnerix;

/**
 * The SolneRixIndexRange values that its callers set and read.
 */
public class SolneRixIndexRange {

    public Object length;
    public int location;
}
