package com.dalveren.luban.api.applicationexit

/** The application-exit module; nothing calls members on it, ModuleRegistry only installs it. */
interface ApplicationExitModuleApi
