/*
 * Lazy log text for releasing the latch during a full login.
 */
package app.login

private object ReleaseLatchLog : () -> String {
    override fun invoke(): String {
        return "execFullLoginProcedure() >>> release latch"
    }
}
