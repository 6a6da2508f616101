package com.dalveren.calneria.ui.callfloatingbar

/**
 * Which floating view the call's FloatingViewFactory builds: the incoming-call notice.
 */
enum class ViewType {
    VIEW_TYPE_IM_MSG_NOTIFY,
}
