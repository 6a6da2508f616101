package com.dalveren.sz.sysalia.data;

/**
 * The SSZMediaResult values that its callers set and read.
 */
public class SSZMediaResult {

    private String jobId;

    public String getJobId() {
        return jobId;
    }
}
