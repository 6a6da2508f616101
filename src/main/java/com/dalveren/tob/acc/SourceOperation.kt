package com.dalveren.tob.acc

/** Which account operation opened the ToB web page; the page's finished login is reported under it. */
enum class SourceOperation {
    UNDEFINED,
    LOGIN,
    LOGIN_WITH_OTP,
    SIGNUP,
}
