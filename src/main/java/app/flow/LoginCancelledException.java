/*
 * Checked exception for a cancelled login flow; getMessage always returns the same fixed text.
 */
package app.flow;

public final class LoginCancelledException extends Exception {

    @Override
    public String getMessage() {
        return "login flow cancelled by user";
    }
}
