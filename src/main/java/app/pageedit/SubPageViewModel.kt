/*
 * Base ViewModel for editor sub-pages. Construction throws a null-pointer exception if the config
 * lacks a job id or a business id.
 */
package app.pageedit

import androidx.lifecycle.ViewModel
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig

abstract class SubPageViewModel(val subPageName: String, val globalConfig: SSZMediaGlobalConfig) : ViewModel() {

    val jobId: String = globalConfig.jobId!!

    val businessId: String = globalConfig.generalConfig.businessId!!
}
