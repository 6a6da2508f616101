package com.dalveren.sz.sysalia.config;

/**
 * The SSZMediaEditConfig values that its callers set and read.
 */
public class SSZMediaEditConfig implements java.io.Serializable {
    /** The edit page's tool menu ids in their order (null: the SDK's defaults). */
    private int[] menuArrays;
    private String postButtonTxt;
    private int[] videoMenus;
    private int[] imageMenus;

    private String stickerConfigUrl;
    private String stickerIconUrl;

    public String getStickerConfigUrl() {
        return stickerConfigUrl;
    }

    public String getStickerIconUrl() {
        return stickerIconUrl;
    }
    public void setStickerConfigUrl(String stickerConfigUrl) {
        this.stickerConfigUrl = stickerConfigUrl;
    }

    public void setStickerIconUrl(String stickerIconUrl) {
        this.stickerIconUrl = stickerIconUrl;
    }
    public String getPostButtonTxt() {
        return postButtonTxt;
    }

    public void setPostButtonTxt(String postButtonTxt) {
        this.postButtonTxt = postButtonTxt;
    }

    public int[] getVideoMenus() {
        return videoMenus;
    }

    public void setVideoMenus(int[] videoMenus) {
        this.videoMenus = videoMenus;
    }

    public int[] getImageMenus() {
        return imageMenus;
    }

    public void setImageMenus(int[] imageMenus) {
        this.imageMenus = imageMenus;
    }

    public int[] getMenuArrays() {
        return menuArrays;
    }

    public void setMenuArrays(int[] menuArrays) {
        this.menuArrays = menuArrays;
    }
}
