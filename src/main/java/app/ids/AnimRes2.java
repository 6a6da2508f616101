package app.ids;

/**
 * Animation ids read by name, equal to the R values.
 */
public final class AnimRes2 {

    private AnimRes2() {
    }

    public static final int select_badge = com.dalveren.foody.driver.R.anim.select_badge;
}
