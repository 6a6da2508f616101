package app.common.res;

/**
 * 布局文件资源
 */
public final class LayoutResIds {

    //宏定义变量
    public static final int LAYOUT_ONE = R.layout.sz_mediacore_view_video_player_layout;
    /**
     * Each alias maps to one generated layout id, so renaming a layout file breaks the build.
     */
    public static final int LAYOUT_TWO = R.layout.sz_mediacore_view_media_player_surface;
    public static final int LAYOUT_THREE = R.layout.sz_mediacore_view_beauty_select_menu;
    public static final int LAYOUT_FOUR = R.layout.sz_mediacore_view_beauty_contour_slim;
    /** The photo capture screen: preview, controller overlay and footer (ScanLayoutBinding). */
    public static final int SCAN_LAYOUT = R.layout.camera_scan_layout;
    /** The photo capture screen's default controller overlay and footer (the document scene's). */
    public static final int captureController = R.layout.camera_controller_document;
    public static final int capturePreview = R.layout.camera_preview_document;
    /** The video capture page (CameraLayoutBinding). */
    public static final int CAMERA_LAYOUT = R.layout.activity_capture;

}
