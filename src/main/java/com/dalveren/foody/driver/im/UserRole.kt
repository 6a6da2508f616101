package com.dalveren.foody.driver.im

/**
 * Who the chat user is: the driver app chats as DRIVER with a BUYER.
 */
enum class UserRole {
    DRIVER,
    BUYER
}
