package highlighter;

import android.widget.TextView;

/**
 * The highlight's reach around a text view's text: the padding on each side where it is asked for
 * (horizontal for left/right, vertical for top/bottom), none otherwise.
 */
public class HighlightOffsetHelper implements HighlightOffsetProvider {
    private final TextView view;
    private final int padding;

    public HighlightOffsetHelper(TextView view, int padding) {
        this.view = view;
        this.padding = padding;
    }

    @Override
    public int getLeftOffset(boolean horizontal, boolean vertical) {
        return horizontal ? padding : 0;
    }

    @Override
    public int getTopOffset(boolean horizontal, boolean vertical) {
        return vertical ? padding : 0;
    }

    @Override
    public int getRightOffset(boolean horizontal, boolean vertical) {
        return horizontal ? padding : 0;
    }

    @Override
    public int getBottomOffset(boolean horizontal, boolean vertical) {
        return vertical ? padding : 0;
    }

    public TextView getView() {
        return view;
    }
}
