/*
 * Accepts a route parameter when its value, not its key, matches a regular expression compiled
 * once in the constructor.
 */
package filter2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import router.AppRouteParams;

public class RegexMatcher implements ResultMatcher {

    public Pattern pattern;

    public RegexMatcher(final String regex) {
        pattern = Pattern.compile(regex);
    }

    @Override
    public boolean matches2(final AppRouteParams audioRecorderInvoker) {
        final Matcher matcher = pattern.matcher(audioRecorderInvoker.getValue());
        // matches() needs the whole value to match, so "ab" fails against the pattern "a".
        return matcher.matches();
    }

}
