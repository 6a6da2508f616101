package com.dalveren.sz.sysalia.data;

import java.util.ArrayList;
import java.util.List;

/**
 * What a job hands back to the host when a page completes: the job and its result files, in the
 * order of their source index.
 */
public class SSZMediaResult {

    private String jobId;
    private List<SSZMediaResultFile> resultFiles = new ArrayList<>();

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public List<SSZMediaResultFile> getResultFiles() {
        return resultFiles;
    }

    public void setResultFiles(List<SSZMediaResultFile> resultFiles) {
        this.resultFiles = resultFiles;
    }
}
