package app.luban.hook

import com.dalveren.luban.provider.ReportTypeProvider

/**
 * Public, unlike the internal providers beside it.
 */
class ReportTypeProviderImpl: ReportTypeProvider {
    // Relies on the interface's default data source types.
}
