package app.login

import app.log.LoggerFacade

/**
 * Init always ends in the logout flow; the state log is written first.
 */
internal suspend fun initLoginCoroutine() {
    LoggerFacade.info("LoginServiceHelper", FakeLoginStateLog)

    LoginRepository.runLogoutFlow()
}
