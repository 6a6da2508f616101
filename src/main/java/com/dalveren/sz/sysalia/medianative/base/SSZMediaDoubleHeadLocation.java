package com.dalveren.sz.sysalia.medianative.base;

/**
 * Two head locations used in turn: rendering reads the current one while detection fills the
 * other; swapCurrentHeadLocation exchanges them once a frame is finished.
 */
public class SSZMediaDoubleHeadLocation {
    private final SSZMediaHeadLocation[] locations = {new SSZMediaHeadLocation(), new SSZMediaHeadLocation()};
    private int current;

    public SSZMediaHeadLocation getCurrentHeadLocation() {
        return locations[current];
    }

    public SSZMediaHeadLocation getNextHeadLocation() {
        return locations[1 - current];
    }

    public void swapCurrentHeadLocation() {
        current = 1 - current;
    }

    public void release() {
        locations[0].reset();
        locations[1].reset();
    }
}
