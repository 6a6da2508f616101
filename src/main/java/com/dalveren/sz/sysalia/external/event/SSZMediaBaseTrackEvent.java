package com.dalveren.sz.sysalia.external.event;

/**
 * The SSZMediaBaseTrackEvent values that its callers set and read.
 */
public class SSZMediaBaseTrackEvent {

}
