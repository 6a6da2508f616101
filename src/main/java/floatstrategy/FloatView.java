package floatstrategy;

/** What the live-chat presenter does with its floating bubble. */
public interface FloatView {
    void hideView();

    void removeView();

    void showView();

    void updatePosition(int x, int y);

    void updateX(int x);
}
