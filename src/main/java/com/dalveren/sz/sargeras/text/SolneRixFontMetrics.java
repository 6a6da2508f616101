/*
 * Static helpers that build a new TextPaint on each call from an optional font file path and a
 * size, then read its font metrics or measure a string. A separate helper splits text into one
 * string per Unicode code point. No state is shared between calls, so each call also loads its own
 * Typeface from the file.
 */
package com.dalveren.sz.sargeras.text;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class SolneRixFontMetrics {

  /**
   * Android reports ascent as a negative offset above the baseline, so the absolute value gives a
   * positive height; descent below is handled the same way.
   */
  public static double ascent(String ttfPath, double fontSize) {
    TextPaint mTextPaint = new TextPaint();
    mTextPaint.setTextSize((float) fontSize);
    mTextPaint.setStyle(android.graphics.Paint.Style.FILL);
    // A null or empty path keeps the default typeface, so metrics fall back to the system font at
    // the given size.
    if (!TextUtils.isEmpty(ttfPath)) {
      mTextPaint.setTypeface(Typeface.createFromFile(ttfPath));
    }
    Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
    return Math.abs(fontMetrics.ascent);
  }

  public static double descent(String ttfPath, double fontSize) {
    TextPaint mTextPaint = new TextPaint();
    mTextPaint.setTextSize((float) fontSize);
    mTextPaint.setStyle(android.graphics.Paint.Style.FILL);
    if (!TextUtils.isEmpty(ttfPath)) {
      mTextPaint.setTypeface(Typeface.createFromFile(ttfPath));
    }
    Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
    return Math.abs(fontMetrics.descent);
  }

  /**
   * Splits by code point, so a surrogate pair stays one entry: "a😀" has 3 chars but 2 code points
   * and gives ["a", "😀"]. Combining marks still come out as separate entries, and empty text gives
   * an empty list.
   */
  public static ArrayList<String> getGlyphs(String text) {
    ArrayList<String> glyphs = new ArrayList<>();
    int length = text.codePointCount(0, text.length());
    int beginIndex = 0;
    for (int i = 1; i <= length; i++) {
      // endIndex is the char offset just past the i-th code point, so each substring spans exactly
      // one code point.
      int endIndex = text.offsetByCodePoints(0, i);
      String codePoint = text.substring(beginIndex, endIndex);
      glyphs.add(codePoint);
      beginIndex = endIndex;
    }
    return glyphs;
  }

  public static long getGlyphCount(String text) {
    return getGlyphs(text).size();
  }

  public static double lineGap(String ttfPath, double fontSize) {
    TextPaint mTextPaint = new TextPaint();
    mTextPaint.setTextSize((float) fontSize);
    mTextPaint.setStyle(android.graphics.Paint.Style.FILL);
    if (!TextUtils.isEmpty(ttfPath)) {
      mTextPaint.setTypeface(Typeface.createFromFile(ttfPath));
    }
    Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
    // Unlike ascent and descent, leading is returned as read, without taking an absolute value.
    return fontMetrics.leading;
  }

  public static Rect measureTextSize(String ttfPath, double fontSize, String text) {
    TextPaint mTextPaint = new TextPaint();
    mTextPaint.setTextSize((float) fontSize);
    mTextPaint.setStyle(android.graphics.Paint.Style.FILL);
    if (!TextUtils.isEmpty(ttfPath)) {
      mTextPaint.setTypeface(Typeface.createFromFile(ttfPath));
    }
    // setFlags replaces the whole flag set, and it runs before measuring so both the bounds and
    // the width use subpixel positioning.
    int paintFlags =
        Paint.ANTI_ALIAS_FLAG
            | Paint.SUBPIXEL_TEXT_FLAG
            | Paint.EMBEDDED_BITMAP_TEXT_FLAG;
    mTextPaint.setFlags(paintFlags);

    Rect rect = new Rect();
    // getTextBounds gives tight ink bounds relative to the baseline origin, while measureText
    // gives the advance width; right is then rebuilt from the advance. For example, ink left 1 and
    // advance 52.7 give right = 1 + 52 = 53, and top and bottom stay the ink bounds.
    mTextPaint.getTextBounds(text, 0, text.length(), rect);
    int width = (int) mTextPaint.measureText(text, 0, text.length());
    rect.right = rect.left + width;
    return rect;
  }
}
