/*
 * Exposes two dimension ids assigned in a static initializer, plus two folder popup offsets copied
 * from the driver app's generated R dimension values.
 */
package app.res.values2;

public final class DimenRes {

    static {
        dimenSmall = 0x7f0700d4;
        dimenLarge = 0x7f0700d8;
    }

    public static final int dimenSmall;
    public static final int dimenLarge;
    public static final int folder_popup_offset_x = com.dalveren.foody.driver.R.dimen.folder_popup_offset_x;
    public static final int folder_popup_offset_y = com.dalveren.foody.driver.R.dimen.folder_popup_offset_y;
}
