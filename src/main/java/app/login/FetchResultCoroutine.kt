/*
 * Runs the repository check flow, swallowing any thrown exception and discarding the result.
 */
package app.login

private suspend fun fetchResult() {
    runCatching {
        LoginRepository.runCheckFlow()
    }
}
