package com.dalveren.shpssdk;

/** A risk found with its detail: the type (100, 101 ...), its level and the engine's data for it. */
public class SPSExtType {
    private final int type;
    private final int level;
    private final String data;

    public SPSExtType(int type, int level, String data) {
        this.type = type;
        this.level = level;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public String getData() {
        return data;
    }
}
