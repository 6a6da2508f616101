package com.dalveren.sz.sysalia.sticker;

/**
 * The kinds of sticker on the edit layer; code is the number that sticker view models and counts carry.
 */
public enum StickerType {
    // Not 0: a view model with type 0 has none (StickerManager refuses to add it).
    Text(9),
    Image(1),
    Gif(2),
    GifEntrance(3),
    Buyer(4),
    Comment(5),
    Mention(6),
    Voucher(7),
    Youtube(8);

    public final int code;

    StickerType(int code) {
        this.code = code;
    }

    public static StickerType fromCode(int code) {
        for (StickerType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }

    /**
     * The name of the type with this code, or the code itself where none has it.
     */
    public static String toString(int code) {
        StickerType type = fromCode(code);
        return type == null ? String.valueOf(code) : type.name();
    }
}
