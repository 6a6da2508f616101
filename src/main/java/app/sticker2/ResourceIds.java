package app.sticker2;

/**
 * Layout ids for the four sticker layouts.
 */
public final class ResourceIds {
    public static final int firstLayoutId = R.layout.sticker_layout_first;
    public static final int secondLayoutId = R.layout.sticker_layout_second;
    public static final int thirdLayoutId = R.layout.sticker_layout_third;
    public static final int fourthLayoutId = R.layout.sticker_layout_fourth;
}
