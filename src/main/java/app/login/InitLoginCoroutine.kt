package app.login

import app.log.LoggerFacade

/**
 * Init always ends in the fake-login flow; the state log is written first.
 */
internal suspend fun initLoginCoroutine() {
    LoggerFacade.info("LoginServiceHelper", FakeLoginStateLog)

    LoginRepository.runFakeLoginFlow()
}
