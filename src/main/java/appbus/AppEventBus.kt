package appbus

/** greenrobot EventBus under this package's name. */
typealias AppEventBus = org.greenrobot.eventbus.EventBus
