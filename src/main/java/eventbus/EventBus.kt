package eventbus

/** greenrobot EventBus under this package's name. */
typealias EventBus = org.greenrobot.eventbus.EventBus
typealias Subscribe = org.greenrobot.eventbus.Subscribe
