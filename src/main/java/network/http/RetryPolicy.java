/*
 * Decides whether a failed request gets another attempt, based on an attempt cap, the exception's
 * code and sub-code, and its cause. Any exception thrown while deciding yields false.
 */
package network.http;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

import app.error.MuxerException;
import app.util4.LogHelper;

public class RetryPolicy {
    public int maxAttempts;

    public RetryPolicy(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    public boolean shouldRetry(MuxerException exception, int attempt) {
        try {
            // The cap is checked first, so nothing is retried once attempt reaches maxAttempts.
            if (attempt >= this.maxAttempts) {
                return false;
            }

            int error = -1;
            // For code 1 the sub-code is read as a status: 408 or anything from 500 upward except
            // 579 is retried, so 503 retries while 404 and 579 do not.
            if (exception.getCode() == 1) {
                error = exception.getSubCode();

                if (error != 408) {
                    if (error >= 500 && error != 579) {
                        return true;
                    }

                } else {
                    //timeout , retry again!
                    return true;
                }
                return false;
            }

            // Any other code with sub-code 1017 is never retried.
            if (exception.getSubCode() != 1017) {
                if (exception.getCause() != null) {
                    // A cause that is not an Exception makes this cast throw, which the outer
                    // catch turns into false.
                    Exception ex = (Exception) exception.getCause();
                    // Interruptions are not retried, but socket timeouts, which extend
                    // InterruptedIOException, fall through and are retried.
                    if (ex instanceof InterruptedIOException && !(ex instanceof SocketTimeoutException)) {
                        LogHelper.logInfo("USSRetryController", "[shouldRetry] - is interrupted!");
                        return false;
                    }

                    if (ex instanceof IllegalArgumentException) {
                        return false;
                    }

                    if (ex instanceof SSLException) {
                        return false;
                    }

                    LogHelper.logDebug("USSRetryController", "shouldRetry - " + exception.toString());
                    exception.getCause().printStackTrace();
                }
                // Reached with a null cause or any cause not excluded above, so these failures are
                // retried.
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
