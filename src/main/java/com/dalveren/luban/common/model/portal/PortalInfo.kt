package com.dalveren.luban.common.model.portal

/** A crash report as the APM portal takes it. */
class PortalInfo {
    /** One frame of a (native) stack trace. */
    class StacktraceElement(
        var method: String? = null,
        var file: String? = null,
        var lineNumber: Int = 0,
    )
}
