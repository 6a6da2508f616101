/*
 * Checked exception with a fixed message, signalling that no network is available.
 */
package network4;

public final class NoNetworkException extends Exception {
    public NoNetworkException() {
        super("no network error");
    }
}
