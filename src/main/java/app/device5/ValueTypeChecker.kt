/*
 * Holds a decimal-number pattern and a case-insensitive true/false check.
 */
package app.device5

import app.common.LazyFactory
import java.util.regex.Pattern

object ValueTypeChecker {

    /**
     * Matches "-12.5" but not ".5" or "1.".
     */
    var NUMBER_PATTERN = LazyFactory.create { Pattern.compile("-?[0-9]+(\\.[0-9]+)?") }

    fun isBooleanString(value: String?): Boolean {
        return value.equals("true", true) || value.equals("false", true)
    }

}
