package playerresources;

/** The video player module's layout, under the name its binding mapper reads. */
public final class LayoutIds {
    public static final int activityVideoPlay = nm.LayoutIds.activity_video_play;
}
