package events

/** greenrobot EventBus under this package's name. */
typealias EventBus = org.greenrobot.eventbus.EventBus
