package devicelabel

import com.dalveren.luban.api.devicelabel.DeviceLabelModuleApi

/** The module used when no device label module is deployed. */
class DeviceLabelModuleImpl : DeviceLabelModuleApi
