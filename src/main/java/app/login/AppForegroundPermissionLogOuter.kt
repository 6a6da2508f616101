/*
 * Same lazy log text as AppForegroundPermissionLog: important permissions missing on foreground.
 */
package app.login

private object AppForegroundPermissionLogOuter : () -> String {
    override fun invoke(): String {
        return "onAppForeground() >>> missing important permissions, show dialog"
    }
}
