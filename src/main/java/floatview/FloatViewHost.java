package floatview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The live-chat bubble: a round badge (unread count or queue position) with a status line and a
 * close button. Tapping it opens the chat room, dragging moves it (reported to the position
 * listener), and the presenter sets what it shows.
 */
public class FloatViewHost extends FrameLayout {

    public interface PositionListener {
        /** The bubble was dragged to (x, y); touchX/touchY are the raw touch point. */
        void onPositionChanged(int x, int y, int touchX, int touchY);

        /** The bubble was laid out with this size. */
        void onSizeChanged(int w, int h);
    }

    private final TextView badge;
    private final TextView status;
    private final TextView close;
    private PositionListener positionListener;
    private ChatBotCallbacks.Callback callback;
    private boolean useStatusBarHeight;
    private String agentName = "";
    private String agentImg;
    private String queueImg;
    private String csatUrl;
    private float downX;
    private float downY;
    private float startX;
    private float startY;
    private boolean dragging;

    public FloatViewHost(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        badge = new TextView(context);
        badge.setGravity(Gravity.CENTER);
        badge.setTextColor(Color.WHITE);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(0xFFEE4D2D);
        badge.setBackground(round);
        int size = (int) (48 * density);
        column.addView(badge, new LinearLayout.LayoutParams(size, size));
        status = new TextView(context);
        status.setVisibility(GONE);
        column.addView(status);
        addView(column);
        close = new TextView(context);
        close.setText("×");
        close.setOnClickListener(v -> {
            if (callback != null) {
                callback.onBubbleClick();
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    public void setFloatViewPostionChangeListener(PositionListener listener) {
        this.positionListener = listener;
    }

    public void setChatBotCallback(ChatBotCallbacks.Callback callback) {
        this.callback = callback;
    }

    public boolean isUseStatusBarHeight() {
        return useStatusBarHeight;
    }

    public void setUseStatusBarHeight(boolean useStatusBarHeight) {
        this.useStatusBarHeight = useStatusBarHeight;
    }

    public void setUnreadCount(long count) {
        badge.setText(count > 0 ? String.valueOf(count) : "");
    }

    public void setQueuePosition(long position, long max) {
        badge.setText(String.valueOf(position));
        showStatus(max > 0 ? position + "/" + max : String.valueOf(position));
    }

    public void setAgentName(String name) {
        agentName = name == null ? "" : name;
        showStatus(agentName);
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentImg(String url) {
        agentImg = url;
    }

    public void setQueueImg(String url) {
        queueImg = url;
    }

    public void updateStatus(String sessionId, String label) {
        showStatus(label);
    }

    public void showEndedState() {
        badge.setText("");
        showStatus("");
    }

    public void hidePopup() {
        status.setVisibility(GONE);
        if (callback != null) {
            callback.hideChatPopup();
        }
    }

    /** Opens the chat room of this chat. */
    public void openChat(String chatKey) {
        if (callback != null) {
            callback.openChatRoom();
        }
    }

    /**
     * The chat has ended: the bubble shows its ended state and keeps the survey page's address;
     * a tap opens the chat room, where the survey is answered.
     */
    public void showCsatPage(String url, String status, String errorMessage, String channel, String entry,
                             String source, boolean suppressSource, boolean showExtra, String hint,
                             boolean emptyFlag, String clientValue) {
        csatUrl = url;
        showEndedState();
    }

    public String getCsatUrl() {
        return csatUrl;
    }

    private void showStatus(String text) {
        status.setText(text);
        status.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (positionListener != null) {
            positionListener.onSizeChanged(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    dragging = true;
                    if (positionListener != null) {
                        positionListener.onPositionChanged((int) (startX + dx), (int) (startY + dy),
                                (int) event.getRawX(), (int) event.getRawY());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && callback != null) {
                    callback.openChatRoom();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
