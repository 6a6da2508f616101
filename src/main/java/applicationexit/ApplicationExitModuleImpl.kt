package applicationexit

import com.dalveren.luban.api.applicationexit.ApplicationExitModuleApi

/** The module used when no application-exit module is deployed. */
class ApplicationExitModuleImpl : ApplicationExitModuleApi
