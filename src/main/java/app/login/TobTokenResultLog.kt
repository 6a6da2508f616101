/*
 * Lazy log text that shows a login step's isCancelled flag as true or false.
 */
package app.login

import app.flow.LoginStep

private class TobTokenResultLog(result: LoginStep<*>) : () -> String {
    private val result: LoginStep<*> = result
    override fun invoke(): String {
        return "execFullLoginProcedure() >>> tob token result[" + result.isCancelled + "]"
    }
}
