package com.dalveren.foody.driver.floatingview

/**
 * Which floating notice FloatingViewFactory builds: a chat message, a chat message of the v5 chat,
 * or a plain notice (e.g. an order is ready).
 */
enum class ViewType {
    VIEW_TYPE_IM_MSG_NOTIFY,
    VIEW_TYPE_V5_IM_MSG_NOTIFY,
    VIEW_TYPE_SIMPLE_NOTIFY,
}
