package com.dalveren.hamster.tracker.query

/** What another process may ask the tracker's property provider, each under its name as a URI path. */
enum class QueryParam {
    USER_ID,
    AB_TEST_SIGNATURE,
    SG_APP_ID,
    COUNTRY,
    DEBUG_MODE,
    ENABLE_REPORT,
    ENABLE_LOG,
    CHANNEL,
    NEED_EXCEPTION_HANDLE,
    GET_PERF_TYPE_ID,
    GET_PERF_FILTER,
    GET_PERF_FILTER_BY_ID
}
