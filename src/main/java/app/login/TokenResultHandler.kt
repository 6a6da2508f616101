package app.login

/**
 * Uploads the push token for a tob-token login, otherwise clears the login data.
 */
internal object TokenResultHandler : (LoginServiceHelper.DeviceConditions?) -> Unit {
    override fun invoke(conditions: LoginServiceHelper.DeviceConditions?) {
        onLoginResult(conditions)
    }

    private fun onLoginResult(conditions: LoginServiceHelper.DeviceConditions?) {
        // A null result does nothing: login data is neither uploaded nor cleared.
        if (conditions == null) return
        if (conditions.tobTokenLogin) {
            // A tob-token login without a push token returns here, so nothing is uploaded and
            // login data is kept.
            val pushToken = conditions.pushToken ?: return
            LoginRepository.uploadPushToken(pushToken)
            return
        }
        LoginRepository.clearLoginData()
    }
}
