/*
 * Builds a batch of samples, events and tags through chained with-methods. send hands the batch to
 * EventReporter under code 4139.
 */
package com.dalveren.shpssdk.model;

import com.dalveren.shpssdk.device.event.EventReporter;
import com.dalveren.shpssdk.annotation.RenamedMember;

import java.util.List;

/**
 * 上报数据批次，包含采样列表、标签和事件集合。
 */
public class ReportBatch {
    @RenamedMember(name = "T3" )
    private List<MotionSample> samples;
    @RenamedMember(name = "T2" )
    public List<ValueSet> events;
    @RenamedMember(name = "T5" )
    public String[] tags;

    public void send() {
        EventReporter.getInstance().report(4139, this);
    }

    public ReportBatch withTags(String[] tags) {
        // Null or empty input is ignored, keeping the earlier value; withEvents and withSamples
        // follow the same rule.
        if (tags!= null && tags.length > 0) {
            this.tags= tags;
        }
        return this;
    }

    public ReportBatch withEvents(List<ValueSet> eventList) {
        if (eventList!= null && !eventList.isEmpty()) {
            this.events= eventList;
        }
        return this;
    }

    public ReportBatch withFlag(Integer flag) {
        // Reports immediately under code 4173 rather than storing the flag. Null, or a value at or
        // below 0, reports false.
        EventReporter.getInstance().report(4173, (flag!= null && (int) flag > 0));
        return this;
    }

    public ReportBatch withSamples(List<MotionSample> sampleList) {
        if (sampleList!= null && !sampleList.isEmpty()) {
            this.samples= sampleList;
        }
        return this;
    }
}
