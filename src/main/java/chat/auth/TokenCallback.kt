/*
 * Receives a token request's outcome; both callbacks take a nullable GetTokenResponse.
 */
package chat.auth

import com.dalveren.livechat.garvatia.http.GetTokenResponse

interface TokenCallback {
    fun onError(error: GetTokenResponse?);
    fun onSuccess(token: GetTokenResponse?)
}
