package com.dalveren.foody.driver.login.state

/**
 * The login states that listeners are told of: logged out, registering (token login under way),
 * logged in, unregistering (logout under way) and logged in offline with the cached token.
 */
enum class EnumLoginState {
    LOGOUT, REGISTER, LOGIN, UNREGISTER, FAKE_LOGIN
}
