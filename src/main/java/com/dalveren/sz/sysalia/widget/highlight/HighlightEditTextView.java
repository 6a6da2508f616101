/*
 * EditText that paints a highlight behind its text and reports selection changes to listeners.
 * onDraw draws the HighlightDrawer first, then renders the text into an offscreen bitmap sized in
 * onSizeChanged and copies that bitmap on top; it draws directly when no bitmap exists. Selection
 * events are held back while a batch edit is open and sent once, with the latest range, when it
 * ends. The offset getters delegate to a HighlightOffsetHelper built with a 3dp value.
 */
package com.dalveren.sz.sysalia.widget.highlight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;

import highlighter.BackwardHighlightDrawer;
import highlighter.BaseHighlightEditText;
import highlighter.HighlightDrawer;
import highlighter.HighlightOffsetHelper;
import highlighter.HighlightOffsetProvider;

import java.util.ArrayList;

import app.files.DisplayUtils;

import font.picker.NonClippingCanvas;

public class HighlightEditTextView extends BaseHighlightEditText implements HighlightOffsetProvider {
  public HighlightDrawer highlighter;
  public HighlightOffsetHelper textHelper;
  public ArrayList<SelectionListener> selectionListeners;
  public int selectionStart;
  public int selectionEnd;
  public Bitmap overlayBitmap;
  public NonClippingCanvas overlayCanvas;
  public boolean inBatchEdit;
  public boolean pendingSelectionNotify;

  public HighlightEditTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initHighlighter(false);
  }

  @Override
  public void release() {
    // Listeners are dropped before the base release; notifySelectionChanged checks for null, so
    // later selection changes notify no one.
    if (selectionListeners != null) {
      selectionListeners.clear();
    }
    selectionListeners = null;
    super.release();
  }

  /**
   * Calling this again replaces the drawer and helper, which drops any radius or color set
   * earlier, and resets the listener list.
   */
  public void initHighlighter(boolean isBackward) {
    if (isBackward) {
      highlighter = new BackwardHighlightDrawer(this);
      textHelper = new HighlightOffsetHelper(this, DisplayUtils.dpToPx(getContext(), 3));
    } else {
      highlighter = new HighlightDrawer(this);
      textHelper = new HighlightOffsetHelper(this, DisplayUtils.dpToPx(getContext(), 3));
    }
    selectionListeners = new ArrayList<>();
    Typeface boldStyle = Typeface.DEFAULT_BOLD;
    BoldTypefaceSpan span = new BoldTypefaceSpan(boldStyle);
    // The hint is a single non-breaking space under a bold span, so an empty field still has hint
    // text that is measured and drawn in the bold typeface.
    SpannableString spannable = new SpannableString("\u00A0");
    spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    setHint(spannable);
  }

  /**
   * Sets the radius used for highlighting
   */
  public void setRadius(float radius) {
    highlighter.setRadius(radius);
  }

  public void setHighlightBgColor(int hexValue) {
    highlighter.setBgColor(hexValue);
  }

  public final void notifySelectionChanged() {
    if (selectionListeners != null) {
      for (SelectionListener listener : selectionListeners) {
        listener.onSelectionChanged(selectionStart, selectionEnd);
      }
    }
  }

  public void applyTextStyle(int textColor, int bgColor) {
    setTextColor(textColor);
    highlighter.setBgColor(bgColor);
    // Only white text on a transparent background gets a soft translucent-black shadow of radius 6
    // with no offset; every other pair clears the shadow.
    if (textColor == Color.WHITE && bgColor == Color.TRANSPARENT) {
      setShadowLayer(6, 0, 0, 0x40000000);
    } else {
      setShadowLayer(0, 0, 0, Color.TRANSPARENT);
    }
  }

  @Override
  public int getLeftOffset(boolean horizontal, boolean vertical) {
    return textHelper.getLeftOffset(horizontal, vertical);
  }

  @Override
  public int getTopOffset(boolean horizontal, boolean vertical) {
    return textHelper.getTopOffset(horizontal, vertical);
  }

  @Override
  public int getRightOffset(boolean horizontal, boolean vertical) {
    return textHelper.getRightOffset(horizontal, vertical);
  }

  @Override
  public int getBottomOffset(boolean horizontal, boolean vertical) {
    return textHelper.getBottomOffset(horizontal, vertical);
  }

  @Override
  public void onSelectionChanged(int selStart, int selEnd) {
    super.onSelectionChanged(selStart, selEnd);
    this.selectionStart = selStart;
    this.selectionEnd = selEnd;
    // During a batch edit only the flag is set, while start and end keep the latest values, so
    // several changes collapse into one notification in onEndBatchEdit.
    if (inBatchEdit) {
      pendingSelectionNotify = true;
    } else {
      notifySelectionChanged();
    }
  }

  @Override
  public void onBeginBatchEdit() {
    super.onBeginBatchEdit();
    inBatchEdit = true;
  }

  @Override
  public void onEndBatchEdit() {
    super.onEndBatchEdit();
    inBatchEdit = false;
    if (pendingSelectionNotify) {
      pendingSelectionNotify = false;
      notifySelectionChanged();
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    // The highlight is drawn first so that the text painted afterwards lies on top of it.
    highlighter.draw(canvas);
    if (overlayCanvas != null) {
      // The reused bitmap is cleared to transparent on each frame so that text from the previous
      // frame does not remain.
      overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
      super.onDraw(overlayCanvas);
      canvas.drawBitmap(overlayBitmap, 0.0f, 0.0f, null);
    } else {
      super.onDraw(canvas);
    }
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    if (w != oldw || h != oldh) {
      // The old bitmap is recycled before a new one is made. Bitmap.createBitmap throws for a zero
      // width or height and can fail when memory runs out; the catch then nulls overlayCanvas, and
      // onDraw draws the text straight onto the view canvas.
      if (w >= 0 && h >= 0) {
        if (overlayCanvas != null) {
          overlayCanvas.getBitmap().recycle();
        }
        try {
          overlayBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
          if (overlayBitmap != null) {
            overlayCanvas = new NonClippingCanvas(overlayBitmap);
          }
        } catch (Throwable t) {
          if (overlayCanvas != null) {
            overlayCanvas.getBitmap().recycle();
          }
          overlayCanvas = null;
        }
      }
    }
    super.onSizeChanged(w, h, oldw, oldh);
  }

  public interface SelectionListener {
    void onSelectionChanged(int selectionStart, int selectionEnd);
  }

  public class BoldTypefaceSpan extends TypefaceSpan {
    public final Typeface typeface;

    public BoldTypefaceSpan(Typeface typeface) {
      super("");
      this.typeface = typeface;
    }

    /**
     * The draw path and the measure path set the same typeface, so text is measured with the same
     * widths it is drawn with.
     */
    @Override
    public void updateDrawState(TextPaint drawState) {
      applyTypeface(drawState, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
      applyTypeface(paint, typeface);
    }

    public final void applyTypeface(Paint paint, Typeface tf) {
      paint.setTypeface(tf);
    }
  }
}
