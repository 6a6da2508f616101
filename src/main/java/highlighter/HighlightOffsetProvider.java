package highlighter;

/** How far the highlight reaches past the text on each side, in px. */
public interface HighlightOffsetProvider {
    int getLeftOffset(boolean horizontal, boolean vertical);

    int getTopOffset(boolean horizontal, boolean vertical);

    int getRightOffset(boolean horizontal, boolean vertical);

    int getBottomOffset(boolean horizontal, boolean vertical);
}
