package res;

/**
 * The font the RenreRen controls are drawn in (app.font.FontResources), equal to the R value.
 */
public final class ResIds {

    private ResIds() {
    }

    public static final int resId = com.dalveren.foody.driver.R.font.ap_regular;
}
