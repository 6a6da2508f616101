package com.dalveren.livechat.chatcore.entity

/**
 * Where a live-chat bubble event is tracked: its page type and section, target and operation.
 */
data class UpLoadEventEntity(
    val page_type: String? = null,
    val page_section: String? = null,
    val target_type: String? = null,
    val operation: String? = null
)
