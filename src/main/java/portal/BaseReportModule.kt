package portal

/** A module that keeps reports on disk (from earlier runs) and sends them when it may. */
interface BaseReportModule {
    fun canReport(): Boolean

    fun reportAllExistsData()
}
