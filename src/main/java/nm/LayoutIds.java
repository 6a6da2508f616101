package nm;

/**
 * Resource ids read by name, equal to the R values.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int activity_video_play = com.dalveren.foody.driver.R.layout.activity_video_play;
}
