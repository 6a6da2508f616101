package com.dalveren.shpssdk.runtime;

/** The SDK's executors. */
public enum ExecutorType {
    DEFAULT
}
