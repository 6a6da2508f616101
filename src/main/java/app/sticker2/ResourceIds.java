package app.sticker2;

/**
 * Layout ids for the four sticker layouts.
 */
public final class ResourceIds {
    public static final int firstLayoutId = com.dalveren.foody.driver.R.layout.sticker_layout_first;
    public static final int secondLayoutId = com.dalveren.foody.driver.R.layout.sticker_layout_second;
    public static final int thirdLayoutId = com.dalveren.foody.driver.R.layout.sticker_layout_third;
    public static final int fourthLayoutId = com.dalveren.foody.driver.R.layout.sticker_layout_fourth;
}
