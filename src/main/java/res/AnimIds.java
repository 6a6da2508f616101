package res;

/** Animation resources of the media picker. */
public final class AnimIds {
    public static final int mediaItemAnim = com.dalveren.foody.driver.R.anim.media_item_anim;

    private AnimIds() {
    }
}
