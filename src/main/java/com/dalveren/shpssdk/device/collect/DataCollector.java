package com.dalveren.shpssdk.device.collect;

import java.util.HashMap;

/** One collection step of a risk-token fetch; RiskTokenManager runs each and records its time under its name. */
public interface DataCollector {

    String getTaskName();

    void setParams(HashMap params);

    void onStart();

    Object run();
}
