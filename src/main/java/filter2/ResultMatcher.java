/*
 * Single-method test that decides whether a route parameter is accepted.
 */
package filter2;

import router.AppRouteParams;

public interface ResultMatcher {
    boolean matches2(AppRouteParams audioRecorderInvoker);

}
