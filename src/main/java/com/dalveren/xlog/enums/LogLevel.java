package com.dalveren.xlog.enums;

/**
 * The xlog levels; each ordinal is xlog's level number (verbose 0, debug 1, info 2), which
 * LogConfig hands to the logger.
 */
public enum LogLevel {
    LEVEL_VERBOSE,
    LEVEL_DEBUG,
    LEVEL_INFO
}
