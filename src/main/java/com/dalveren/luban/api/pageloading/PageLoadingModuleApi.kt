package com.dalveren.luban.api.pageloading

/** The page-loading module; nothing calls members on it, ModuleRegistry only installs it. */
interface PageLoadingModuleApi
