package com.dalveren.foody.driver.im.view

/** What was tapped in the chat's send box (ChatSendView). */
enum class SendViewClickType {
    CHOOSE_PHOTO,
    TAKE_PHOTO,
    SEND,
    QUICK_REPLY,
    EDIT_TEXT,
}
