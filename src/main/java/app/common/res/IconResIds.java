/*
 * Exposes two drawable resource ids from R under shorter constant names.
 */
package app.common.res;

/**
 * 图片资源
 */
public final class IconResIds {

    //宏定义变量
    public static final int ICON_ONE = R.drawable.sz_mediacore_btn_beauty_close;
    public static final int ICON_TWO = R.drawable.sz_mediacore_btn_beauty_dazhuang;

}
