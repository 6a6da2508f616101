package com.dalveren.luban.report.reporter_pb

/** How a protobuf report is sampled: by a percent rate, a per-mille rate, or not at all. */
enum class SamplingType {
    HUNDRED_PERCENT_SYSTEM,
    THOUSAND_PERCENT_SYSTEM,
    NO_SAMPLING,
}
