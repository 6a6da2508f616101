package com.dalveren.luban.api.devicelabel

/** The device label module; nothing calls members on it, ModuleRegistry only installs it. */
interface DeviceLabelModuleApi
