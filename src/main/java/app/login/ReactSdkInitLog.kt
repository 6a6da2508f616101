/*
 * Builds a lazy log line; a null value is printed as "null".
 */
package app.login

internal class ReactSdkInitLog(private val value: Boolean?) : () -> String {

    override fun invoke(): String {
        return "reactsdk init $value"
    }
}
