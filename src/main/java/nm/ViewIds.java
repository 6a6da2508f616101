package nm;

/**
 * Resource ids read by name, equal to the R values.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int confirm_button = com.dalveren.foody.driver.R.id.confirm_button;
}
