package chatitem;

/** How a ChatItemBinding row looks. */
public final class ItemStyles {
    private ItemStyles() {
    }

    /** The row's text background colour, its top padding, and whether it shows as read (its button visible). */
    public static class Style {
        public final int textBg;
        public final int leftDistance;
        public final boolean isRead;

        public Style(int textBg, int leftDistance, boolean isRead) {
            this.textBg = textBg;
            this.leftDistance = leftDistance;
            this.isRead = isRead;
        }
    }
}
