/*
 * Re-exports one string resource id from the app's generated R class.
 */
package app.sticker2;

public final class StringResIds {
    public static final int stringResId = com.dalveren.foody.driver.R.string.ssz_sticker_do_not_move_here;
}
