package com.dalveren.shpssdk;

/** The engine gave no data for a transform (the message holds its status and the last error). */
public class SHPSECSDBDataException extends RuntimeException {

    public SHPSECSDBDataException(String message) {
        super(message);
    }
}
