package com.dalveren.sz.sysalia.data;

import android.util.SparseArray;

import com.dalveren.sz.sysalia.external.event.SSZMediaPageToolUsageEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit page's outcome, as a job's interceptors see it (operation 2001): the result for the
 * host, built from the page's result files, and the page's tool usage.
 */
public class SSZMediaEditPageModel {

    private final Object pageData;
    private final SSZMediaPageToolUsageEvent toolUsageEvent;
    private final SSZMediaResult mediaResult = new SSZMediaResult();

    public SSZMediaEditPageModel(Object pageData, SSZMediaPageToolUsageEvent toolUsageEvent) {
        this.pageData = pageData;
        this.toolUsageEvent = toolUsageEvent;
    }

    /** Sets the job's result to the given files, in key order. */
    public void setMediaResultDatas(String jobId, SparseArray<SSZMediaResultFile> files) {
        List<SSZMediaResultFile> list = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            list.add(files.valueAt(i));
        }
        mediaResult.setJobId(jobId);
        mediaResult.setResultFiles(list);
    }

    public SSZMediaResult getMediaResult() {
        return mediaResult;
    }

    public Object getPageData() {
        return pageData;
    }

    public SSZMediaPageToolUsageEvent getToolUsageEvent() {
        return toolUsageEvent;
    }
}
