package reportcommon

/** Hands the chat SDK the common report fields, read anew for each report. */
interface ReportCommonProvider {
    fun getReportCommon(): ReportCommon
}
