package exceptions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Several errors of one stream held together: the first is the cause, all are suppressed. */
public final class CompositeException extends RuntimeException {
    private final List<Throwable> exceptions;

    public CompositeException(Throwable... exceptions) {
        super(exceptions.length + " exceptions occurred.", exceptions.length > 0 ? exceptions[0] : null);
        this.exceptions = Collections.unmodifiableList(Arrays.asList(exceptions));
        for (Throwable e : exceptions) {
            addSuppressed(e);
        }
    }

    public List<Throwable> getExceptions() {
        return exceptions;
    }
}
