package com.dalveren.sz.sysalia.data;

/**
 * The SSZMediaMusicCategory values that its callers set and read.
 */
public class SSZMediaMusicCategory {

    private String cover;
    private int id;
    private String name;

    public String getCover() {
        return cover;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
