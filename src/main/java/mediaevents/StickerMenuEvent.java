package mediaevents;

/**
 * Posted on the EventBus when the edit page's sticker menu is tapped; type 1 is the image/GIF
 * sticker menu.
 */
public class StickerMenuEvent {
    public final int type;

    public StickerMenuEvent(int type) {
        this.type = type;
    }
}
