/*
 * Delegates a full login, passing the source, token and silent flag through unchanged.
 */
package app.login

import app.flow.LoginStep

private suspend fun loginProcedure(source: String, tobToken: String?, silent: Boolean): LoginStep<*> {
    return LoginRepository.execFullLoginProcedure(source, tobToken, silent)
}
