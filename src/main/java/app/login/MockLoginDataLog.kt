package app.login

import com.dalveren.foody.driver.driverdebugonly.service.TokenData

internal class MockLoginDataLog(
    private val data: TokenData?
) : () -> String {
    override fun invoke(): String {
        // The tob token is an auth secret, so it is masked before logging
        val token = data?.tob_token
        // An empty token skips replace, since replacing "" would insert *** between every
        // character.
        val text = if (token.isNullOrEmpty()) data.toString() else data.toString().replace(token, "***")
        return "execMockLogin() >>> data:$text"
    }
}
