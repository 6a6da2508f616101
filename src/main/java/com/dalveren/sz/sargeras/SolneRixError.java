package com.dalveren.sz.sargeras;

/**
 * An engine error: its code and message.
 */
public class SolneRixError {
    public int code;
    public String message;

    public SolneRixError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
