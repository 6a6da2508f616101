package com.dalveren.selectionview.listener

/** How a selection box changed, as BoxChangeListener reports it; no caller names a kind. */
enum class BoxChangeType
