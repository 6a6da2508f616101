/*
 * Wraps a single text string with no further logic.
 */
package com.dalveren.shpssdk.model;

/**
 * 原始载荷包装类。
 */
public class RawPayload {
    public String text;
}
