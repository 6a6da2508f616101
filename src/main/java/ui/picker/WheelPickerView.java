/*
 * Makes a vertical RecyclerView act as a wheel that draws two divider lines and snaps to whole
 * items after a drag. When the finger lifts, onTouchEvent records the scroll distance in
 * lastScrollY and posts snapRunnable. smoothSnapToPosition then re-posts itself every 30 ms until
 * two readings match, and smooth-scrolls by the remainder against itemHeight. itemHeight comes
 * from the first child during measuring, and selectionTop and selectionBottom give the y positions
 * of the divider lines.
 */
package ui.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WheelPickerView extends RecyclerView {

    public Paint dividerPaint;
    public int selectionTop;
    public int selectionBottom;
    public int itemHeight;

    public Runnable snapRunnable;
    public int lastScrollY;

    /**
     * Polls until scrolling stops, then nudges the list so the scroll distance becomes a multiple
     * of itemHeight.
     */
    private void smoothSnapToPosition(){
        // A changed reading means the list is still moving, so it stores the new value and checks
        // again 30 ms later.
        if(lastScrollY != getScrollYDistance()){
            lastScrollY = getScrollYDistance();
            postDelayed(snapRunnable, 30);
            return;
        }
        // Guards the modulo below against division by zero while itemHeight is still unknown.
        if(itemHeight <= 0){
            return;
        }
        // 对齐item
        int offset = lastScrollY % itemHeight;
        if(offset == 0){
            // 对齐
            return;
        }
        // An offset of exactly half an item rounds forward to the next item.
        if(offset >= itemHeight / 2){
            smoothScrollBy(0, itemHeight - offset);
            return;
        }
        if(offset < itemHeight / 2){
            smoothScrollBy(0, -offset);
            return;
        }
    }

    /**
     * Estimates total scroll by assuming every item is as tall as the first visible child.
     * Example: position 4, height 100, top -30 gives 4*100+30 = 430.
     */
    private int getScrollYDistance(){
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        // Returns 0 when there is no layout manager or no visible child, which the snap logic
        // treats as aligned.
        if(layoutManager == null){
            return 0;
        }int pos = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(pos);
        if(firstVisibleChildView == null){
            return 0;
        }
        int itemHeight = firstVisibleChildView.getHeight();
        return pos * itemHeight - firstVisibleChildView.getTop();
    }

    public WheelPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        // Stored once so the same Runnable instance is posted on every retry.
        snapRunnable = this::smoothSnapToPosition;
        setLayoutManager(new LinearLayoutManager(context));

        // 滑动到顶部或者底部是否回弹 always ，IF_CONTENT_SCROLLS，NEVER
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(1.5f);
        dividerPaint.setColor(Color.parseColor("#80ee4d2d"));

    }

    public void setPickerAdapter(PickerAdapter pickerAdapter) {
        setAdapter(null);

    }

    public PickerAdapter getPickerAdapter() {
        return null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        // Both positions start at 0, so both lines sit at the top edge until these fields are
        // assigned.
        c.drawLine(0, selectionTop, getRight(), selectionTop, dividerPaint);
        c.drawLine(0, selectionBottom, getRight(), selectionBottom, dividerPaint);

    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Replaces the parent's height constraint with a large AT_MOST bound, so children are
        // measured at their natural height.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
        if (getChildCount() > 0) {
            // itemHeight is captured once from the first child and is not refreshed afterwards.
            if (itemHeight == 0) {
                itemHeight = getChildAt(0).getMeasuredHeight();
            }
            if (selectionTop == 0 || selectionBottom == 0){
                // 适配器始终为空，此处会抛出空指针异常
                getPickerAdapter();
                throw null;
            }
        }
        getPickerAdapter();
        throw null;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent e) {
        // Snapping starts only when the finger lifts. The first reading is taken here, and the
        // runnable compares against it 30 ms later.
        if(e.getAction() == MotionEvent.ACTION_UP){
            lastScrollY = getScrollYDistance();
            postDelayed(snapRunnable, 30);
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if(getChildCount() > 0){
            // Vertical centre of the first visible child in this view's coordinates. Example: top
            // -30 and itemHeight 100 give 20.
            float distanceX = getChildAt(0).getTop() + itemHeight / 2f;
            View view = getChildAt(0);
            if (selectionTop < distanceX) {
                float bottom = selectionBottom;
                // -1 when that centre lies above selectionBottom, 0 when it is exactly on it, and
                // 1 when it lies below.
                int absPosition = distanceX < bottom ? -1 : (distanceX == bottom ? 0 : 1);
            }
            throw null;
        }
    }

}
