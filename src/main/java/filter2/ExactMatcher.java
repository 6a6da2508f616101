/*
 * Accepts a route parameter only when its key equals the stored string exactly.
 */
package filter2;

import router.AppRouteParams;

public class ExactMatcher implements ResultMatcher {

    public final String value;

    public ExactMatcher(final String value) {
        this.value = value;
    }

    @Override
    public boolean matches2(final AppRouteParams audioRecorderInvoker) {
        return value.equals(audioRecorderInvoker.getKey());
    }

}
