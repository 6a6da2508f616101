/*
 * Holds five layout resource ids as static finals, each resolved once in the static initializer
 * when the class first loads, so callers read plain fields instead of the generated resource
 * class.
 */
package app.filepreview;

import com.dalveren.foody.driver.R;

public final class LayoutRes2 {

    public static final int layoutFirst;

    public static final int layoutSecond;

    public static final int layoutThird;

    public static final int layoutFourth;

    public static final int toastLayoutId;

    static {
        layoutFirst = R.layout.fragment_file_list_page;
        layoutSecond = R.layout.include_horizontal_album_layout;
        layoutThird = R.layout.row_media_horizontal_item;
        layoutFourth = R.layout.ss_filepicker_transpcycelistitemview;
        toastLayoutId = R.layout.toast_with_icon;
    }
}
