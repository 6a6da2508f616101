/*
 * Holds two string resource ids as static finals, assigned once in the static initializer on first
 * class load.
 */
package app.filepreview;

import com.dalveren.foody.driver.R;

public final class StringRes2 {

    public static final int stringFirst;

    public static final int stringSecond;

    static {
        stringFirst = R.string.select_avatar;
        stringSecond = R.string.notarysdk_textpicker_selectedcount;
    }
}
