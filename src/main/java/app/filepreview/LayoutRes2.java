package app.filepreview;

public final class LayoutRes2 {

    /**
     * Layout ids copied from R in the static block and fixed after class initialization.
     */
    public static final int layoutFirst;

    public static final int layoutSecond;

    public static final int layoutThird;

    public static final int layoutFourth;

    static {
        layoutFirst = R.layout.fragment_file_list_page;
        layoutSecond = R.layout.include_horizontal_album_layout;
        layoutThird = R.layout.row_media_horizontal_item;
        layoutFourth = R.layout.ss_filepicker_transpcycelistitemview;
    }
}
