package sticker.panel;

/**
 * One item of a sticker's tooltip menu: type 0 edits the sticker's duration, type 1 edits a text
 * sticker's text.
 */
public class ToolTipMenuEntity {
    public static final int TYPE_DURATION = 0;
    public static final int TYPE_EDIT_TEXT = 1;

    private final int type;
    private final String title;

    public ToolTipMenuEntity(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public int getMenuType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
