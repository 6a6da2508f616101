package res;

/**
 * Resource ids read by name, equal to the R values.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int closeButton = com.dalveren.foody.driver.R.id.close_button;
}
