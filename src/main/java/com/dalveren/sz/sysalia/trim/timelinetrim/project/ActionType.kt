package com.dalveren.sz.sysalia.trim.timelinetrim.project

/** What happened to a segment in one timeline change. */
enum class ActionType {
    Add,
    Delete,
    Modify,
    ModifyLeft,
    ModifyRight
}
