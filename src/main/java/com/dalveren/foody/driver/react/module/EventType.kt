package com.dalveren.foody.driver.react.module

/** Order events that RN reports to the app through RNNotifier.notifyEvent (their int codes). */
enum class EventType(private val code: Int) {
    DRIVER_ACCEPT_ORDER(1),
    DRIVER_FINISH_ORDER(2),
    DRIVER_CANCEL_ORDER(3);

    fun getValue(): Int = code
}
