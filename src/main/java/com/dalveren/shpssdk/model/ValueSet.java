package com.dalveren.shpssdk.model;

/** One event entry of a ReportBatch. */
public class ValueSet {
}
