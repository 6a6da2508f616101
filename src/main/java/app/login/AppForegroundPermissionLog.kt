/*
 * Lazy log text for entering the foreground while important permissions are missing.
 */
package app.login

private object AppForegroundPermissionLog : () -> String {
    override fun invoke(): String {
        return "onAppForeground() >>> missing important permissions, show dialog"
    }
}
