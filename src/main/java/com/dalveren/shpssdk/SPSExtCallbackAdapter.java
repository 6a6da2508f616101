package com.dalveren.shpssdk;

import java.util.Map;

/** An SPSCallback that also takes each poll's detailed risks, keyed by type. */
public abstract class SPSExtCallbackAdapter implements SPSCallback {
    public abstract void pollResult(Map<Integer, SPSExtType> extResult);
}
