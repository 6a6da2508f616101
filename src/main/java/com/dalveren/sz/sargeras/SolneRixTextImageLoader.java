/*
 * Renders text parameters into caller-supplied ARGB bitmaps, and measures how large such a bitmap
 * must be. getTextRect and doDraw build the same centred StaticLayout from a parameter object, so
 * a bitmap sized from the returned Rect fits what loadTextImage later draws. loadTextImage draws
 * either straight into the target or, on older platforms for large text with certain characters,
 * into a smaller temporary bitmap that is then scaled back up. drawTextImage takes lines already
 * laid out elsewhere and paints them one by one. The paints, canvases, matrix and Rect are static
 * and reused, so each call may see settings left by the previous one.
 */
package com.dalveren.sz.sargeras;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dalveren.sz.sargeras.utils.SolneRixLogger;
import com.dalveren.sz.solnerix.SolneRixTextBgParameter;
import com.dalveren.sz.solnerix.SolneRixTextDrawableLayout;
import com.dalveren.sz.solnerix.SolneRixTextLineLayout;
import com.dalveren.sz.solnerix.SolneRixTextParameter;

import highlight.CustomBackgroundDrawer;
import text.highlight.TextHighlighter;

@Keep
public class SolneRixTextImageLoader {
    private static final String TAG = "SolneRixTextImageLoader";

    private static final String CLEAR_COLOR = "#00000000";

    /**
     * Shared by doDraw and by the scaled bitmap copy in loadTextImage, so its colour and alpha
     * carry over between calls.
     */
    private static final Paint PAINT = new Paint();
    /**
     * Shared by doDraw and getTextRect; colour and typeface are only overwritten when the
     * parameters supply them, otherwise the previous call's values stay.
     */
    private static final TextPaint TEXT_PAINT = new TextPaint();
    /**
     * Clears no flags and turns on anti-aliasing and bitmap filtering for everything drawn through
     * a canvas that uses it.
     */
    private static final PaintFlagsDrawFilter PAINT_DRAW_FILTER =
            new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * One instance is returned by every getTextRect call, so a caller must copy it before
     * measuring again.
     */
    private static final Rect TEXT_RECT = new Rect();
    private static Canvas sCanvas = null;

    /**
     * Returns true as soon as one UTF-16 unit fails isEmojiCharacter. Such units include lone
     * control characters and surrogate halves, which is how any character above U+FFFF is stored.
     * An empty string returns false.
     */
    private static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i += 1) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The set is NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD; a single char cannot exceed
     * 0xFFFF.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * The origin is moved to the canvas centre and scaled first; a later shift by half the layout
     * size centres the text block there. Save and restore are paired, so the canvas matrix is the
     * same on return.
     */
    private static void doDraw(Canvas canvas, SolneRixTextParameter params, double scale) {
        canvas.save();
        canvas.translate(canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        canvas.scale((float) scale, (float) scale);

        // Stays transparent when no background colour is given; this value also goes to the
        // highlighter as its fill.
        int bgColor = Color.parseColor(CLEAR_COLOR);
        if (params.getTextBgColorString().length() > 0) {
            bgColor = Color.parseColor(params.getTextBgColorString());
            PAINT.setColor(bgColor);
        }
        float textFontSize = (float) params.getTextFontSize();
        PAINT.setTextSize(textFontSize);

        if (params.getTextColorString().length() > 0) {
            TEXT_PAINT.setColor(Color.parseColor(params.getTextColorString()));
        }
        TEXT_PAINT.setTextSize(textFontSize);
        TEXT_PAINT.setStyle(Paint.Style.FILL);

        String fontPath = params.getTextFontPath();
        if (!TextUtils.isEmpty(fontPath)) {
            TEXT_PAINT.setTypeface(Typeface.createFromFile(fontPath));
        }
        TEXT_PAINT.setFakeBoldText(params.getFakeBold());
        //文字绘制的flag
        TEXT_PAINT.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.EMBEDDED_BITMAP_TEXT_FLAG);
        if (params.getFakeBold()) {
            TEXT_PAINT.setFlags(TEXT_PAINT.getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        }
        // With no shadow colour the layer is cleared, so a shadow from an earlier call on the
        // shared paint does not leak in.
        if (params.getShadowColorString().length() > 0) {
            int shadowColor = Color.parseColor(params.getShadowColorString());
            TEXT_PAINT.setShadowLayer((float) params.getShadowRadius(),
                    (float) params.getShadowOffsetX(), (float) params.getShadowOffsetY(), shadowColor);
        } else {
            TEXT_PAINT.clearShadowLayer();
        }

        double horizontalPadding = params.getHorizontalPadding();
        double verticalPadding = params.getVerticalPadding();
        double limitWidth = params.getLimitWidth();

        SolneRixTextBgParameter bgParam = params.getTextBGParam();
        // A non-null background parameter with a non-zero type selects the custom background
        // drawer and turns off fallback line spacing below.
        boolean isRomanLang = bgParam != null && bgParam.type != 0;
        StaticLayout staticLayout;
        // Below API 28 the constructor form is used with multiplier 1.0, extra spacing lineGap and
        // no font padding, which matches the builder settings in the other branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            staticLayout = new StaticLayout(params.getText(), TEXT_PAINT, (int) limitWidth,
                    Layout.Alignment.ALIGN_CENTER, 1.0f, (float) params.getLineGap(), false);
        } else {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(params.getText(), 0, params.getText().length(), TEXT_PAINT, (int) limitWidth)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).setLineSpacing((float) params.getLineGap(), 1.0f)
                    .setUseLineSpacingFromFallbacks(!isRomanLang).setIncludePad(false);
            staticLayout = builder.build();
        }

        // Pulls the origin back by half the laid-out size so the block's centre sits on the canvas
        // centre set earlier.
        canvas.translate(-staticLayout.getWidth() / 2f, -staticLayout.getHeight() / 2f);

        canvas.save();
        // Backgrounds are drawn with the origin shifted up and left by the padding, so they extend
        // past the text. The inner restore undoes this before the text itself is drawn on top.
        canvas.translate((float) -horizontalPadding, (float) -verticalPadding);
        if (isRomanLang) {
            CUSTOM_BG_DRAWER.setBackground(bgParam);
            CUSTOM_BG_DRAWER.prepare(staticLayout, (float) horizontalPadding, (float) verticalPadding);
            CUSTOM_BG_DRAWER.draw(canvas);
        } else {
            NORMAL_BG_DRAWER.highlight(staticLayout, (int) horizontalPadding, (int) verticalPadding,
                    bgColor, (int) params.getHighlightShadowWidth());
            NORMAL_BG_DRAWER.draw(canvas);
        }

        canvas.restore();

        staticLayout.draw(canvas);

        canvas.restore();
    }

    /**
     * Paints pre-computed lines rather than building a StaticLayout. A zero-sized bitmap returns
     * true without drawing. Any exception, such as an unparsable colour string, is logged and
     * yields false.
     */
    public static Boolean drawTextImage(Bitmap textBitmap, SolneRixTextDrawableLayout drawableLayout) {
        try {
            int targetWidth = textBitmap.getWidth();
            int targetHeight = textBitmap.getHeight();
            SolneRixTextParameter textParameter = drawableLayout.getTextParameter();

            if (targetWidth <= 0 || targetHeight <= 0) {
                return true;
            }

            Canvas canvas = new Canvas(textBitmap);
            canvas.setDrawFilter(PAINT_DRAW_FILTER);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            double initialScale = drawableLayout.getTextParameter().getScaleFactor();
            canvas.save();
            // All coordinates below are in unscaled units; for example, scale 2 makes padding 10
            // cover 20 pixels.
            canvas.scale((float) initialScale, (float) initialScale);

            // New paints are created per call, so nothing is shared with the static paints used by
            // the other paths.
            Paint bgPaint = new Paint();
            if (textParameter.getTextBgColorString().length() > 0) {
                bgPaint.setColor(Color.parseColor(textParameter.getTextBgColorString()));
            }
            float textFontSize = (float) textParameter.getTextFontSize();
            bgPaint.setTextSize(textFontSize);

            TextPaint textPaint = new TextPaint();
            if (textParameter.getTextColorString().length() > 0) {
                textPaint.setColor(Color.parseColor(textParameter.getTextColorString()));
            }
            textPaint.setTextSize(textFontSize);
            textPaint.setStyle(Paint.Style.FILL);
            String fontPath = textParameter.getTextFontPath();
            if (!TextUtils.isEmpty(fontPath)) {
                textPaint.setTypeface(Typeface.createFromFile(fontPath));
            }
            textPaint.setFakeBoldText(textParameter.getFakeBold());
            // Letter spacing is in ems, so kerning is divided by font size; for example, kerning 4
            // at size 40 gives 0.1.
            textPaint.setLetterSpacing((float) (textParameter.getKerning() / textParameter.getTextFontSize()));
            textPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.EMBEDDED_BITMAP_TEXT_FLAG);
            if (textParameter.getFakeBold()) {
                textPaint.setFlags(textPaint.getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
            }
            TextPaint strokePaint = null;
            if (textParameter.getTextStrokeWidth() > 0) {
                // Copies the fill paint's font settings. Drawn first with FILL_AND_STROKE, it
                // leaves an outline of the given width around the fill drawn over it.
                strokePaint = new TextPaint(textPaint);
                if (textParameter.getTextStrokeColorString().length() > 0) {
                    strokePaint.setColor(Color.parseColor(textParameter.getTextStrokeColorString()));
                }
                strokePaint.setStrokeWidth((float) textParameter.getTextStrokeWidth());
                strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            }
            // The shadow goes on the stroke paint when one exists, otherwise on the fill. A
            // positive radius needs a parsable shadow colour or the whole call fails.
            if (textParameter.getShadowRadius() > 0.0) {
                int shadowColor = Color.parseColor(textParameter.getShadowColorString());
                if (strokePaint != null) {
                    strokePaint.setShadowLayer((float) textParameter.getShadowRadius(),
                            (float) textParameter.getShadowOffsetX(), (float) textParameter.getShadowOffsetY(), shadowColor);
                } else {
                    textPaint.setShadowLayer((float) textParameter.getShadowRadius(),
                            (float) textParameter.getShadowOffsetX(), (float) textParameter.getShadowOffsetY(), shadowColor);
                }
            }

            // Fills the whole bitmap in unscaled units, using the shadow radius as the corner
            // radius.
            canvas.drawRoundRect(0, 0, targetWidth, targetHeight, (float) textParameter.getShadowRadius(),
                    (float) textParameter.getShadowRadius(), bgPaint);

            // The first baseline sits one ascent below the top padding; for example, ascent −37
            // and padding 10 give y = 47. Each later baseline moves down by the previous line's
            // height.
            float y = Math.abs(textPaint.getFontMetrics().ascent) + (float) textParameter.getVerticalPadding();
            for (int i = 0; i < drawableLayout.getLineLayouts().size(); ++i) {
                SolneRixTextLineLayout lineLayout = drawableLayout.getLineLayouts().get(i);
                float x = (float) (textParameter.getHorizontalPadding() + lineLayout.getOriginX());
                if (strokePaint != null) {
                    canvas.drawText(lineLayout.getText(), x, y, strokePaint);
                }
                canvas.drawText(lineLayout.getText(), x, y, textPaint);
                y += (float) lineLayout.getHeight();
            }

            canvas.restore();
        } catch (Exception e) {
            SolneRixLogger.e(TAG, "drawTextImage exeception: ", e);
            return false;
        }
        return true;
    }

    /**
     * Builds the same layout as doDraw and returns the widest line plus one pixel and twice the
     * padding on each axis. For example, a widest line of 120.4 and padding 8 give (int)137.4 =
     * 137. Letter spacing and shadow are not applied here.
     */
    public static Rect getTextRect(SolneRixTextParameter params) {
        float textFontSize = (float) params.getTextFontSize();
        if (params.getTextColorString().length() > 0) {
            TEXT_PAINT.setColor(Color.parseColor(params.getTextColorString()));
        }
        TEXT_PAINT.setTextSize(textFontSize);
        TEXT_PAINT.setStyle(Paint.Style.FILL);
        String fontPath = params.getTextFontPath();
        if (!TextUtils.isEmpty(fontPath)) {
            TEXT_PAINT.setTypeface(Typeface.createFromFile(fontPath));
        }
        TEXT_PAINT.setFakeBoldText(params.getFakeBold());
        //文字绘制的flag
        TEXT_PAINT.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.EMBEDDED_BITMAP_TEXT_FLAG);
        if (params.getFakeBold()) {
            TEXT_PAINT.setFlags(TEXT_PAINT.getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        }

        double horizontalPadding = params.getHorizontalPadding();
        double verticalPadding = params.getVerticalPadding();
        double limitWidth = params.getLimitWidth();

        SolneRixTextBgParameter bgParam = params.getTextBGParam();
        boolean isRomanLang = bgParam != null && bgParam.type != 0;
        StaticLayout staticLayout;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            staticLayout = new StaticLayout(params.getText(), TEXT_PAINT, (int) limitWidth,
                    Layout.Alignment.ALIGN_CENTER, 1.0f, (float) params.getLineGap(), false);
        } else {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(params.getText(), 0, params.getText().length(), TEXT_PAINT, (int) limitWidth)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).setLineSpacing((float) params.getLineGap(), 1.0f)
                    .setUseLineSpacingFromFallbacks(!isRomanLang).setIncludePad(false);
            staticLayout = builder.build();
        }
        int lineCount = staticLayout.getLineCount();
        float tmpTextWidth = 0f;
        for (int j = 0; j < lineCount; j++) {
            tmpTextWidth = Math.max(staticLayout.getLineWidth(j), tmpTextWidth);
        }
        int tmpTextHeight = staticLayout.getHeight();

        TEXT_RECT.set(0, 0, (int) (tmpTextWidth + 1 + horizontalPadding * 2),
                (int) (tmpTextHeight + 1 + verticalPadding * 2));

        return TEXT_RECT;
    }

    private static final TextHighlighter NORMAL_BG_DRAWER = new TextHighlighter();
    private static final CustomBackgroundDrawer CUSTOM_BG_DRAWER = new CustomBackgroundDrawer();
    /**
     * Reused for each scaled-up copy; it is reset before use.
     */
    private static Matrix MATRIX = new Matrix();
    private static Canvas tmpCanvas = null;
    /**
     * Size above which, on API levels below 30, loadTextImage takes the temporary-bitmap path.
     */
    private static final int MAX_FONTSIZE = 200;

    /**
     * Reuses one static canvas by rebinding it to each target. A zero-sized bitmap returns true
     * untouched; exceptions are logged and give false.
     */
    public static Boolean loadTextImage(Bitmap textBitmap, SolneRixTextParameter params, double scale) {
        try {
            int targetWidth = textBitmap.getWidth();
            int targetHeight = textBitmap.getHeight();
            if (targetWidth <= 0 || targetHeight <= 0) {
                return true;
            }

            if (sCanvas == null) {
                sCanvas = new Canvas(textBitmap);
            } else {
                sCanvas.setBitmap(textBitmap);
            }
            sCanvas.setDrawFilter(PAINT_DRAW_FILTER);
            sCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            boolean isEmoji = containsEmoji(params.getText());
            // The size the text would reach after scaling; for example, 50 × 8 = 400.
            double finalFontSize = params.getTextFontSize() * scale;

            if (isEmoji && finalFontSize > MAX_FONTSIZE && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // Ratio that brings that size down to the limit; for example, 200 / (8 × 50) =
                // 0.5, giving a temporary bitmap of half the target's width and height.
                double tmpScale = MAX_FONTSIZE / (scale * params.getTextFontSize());
                Bitmap tmpBitmap = getBitmap((int) (targetWidth * tmpScale), (int) (targetHeight * tmpScale));
                // A ratio that truncates a dimension to zero yields null; the call then logs,
                // draws nothing and still returns true.
                if (tmpBitmap != null) {
                    if (tmpCanvas == null) {
                        tmpCanvas = new Canvas(tmpBitmap);
                    } else {
                        tmpCanvas.setBitmap(tmpBitmap);
                    }
                    tmpCanvas.setDrawFilter(PAINT_DRAW_FILTER);
                    tmpCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    doDraw(tmpCanvas, params, tmpScale);

                    sCanvas.save();
                    MATRIX.reset();
                    MATRIX.setScale((float) (1 / tmpScale), (float) (1 / tmpScale));
                    // PAINT may still hold a translucent background colour from doDraw; full alpha
                    // keeps the copied bitmap from being faded.
                    PAINT.setAlpha(255);
                    sCanvas.drawBitmap(tmpBitmap, MATRIX, PAINT);
                    sCanvas.restore();

                    // The temporary bitmap is recycled right after being copied. tmpCanvas still
                    // references it until the next rebinding.
                    releaseImage(tmpBitmap);
                } else {
                    SolneRixLogger.e(TAG,"loadTextImage tmpBitmap is null");
                }
            } else {
                doDraw(sCanvas, params, scale);
            }
        } catch (Exception e) {
            SolneRixLogger.e(TAG, "loadTextImage exeception: ", e);
            return false;
        }
        return true;
    }

    /**
     * Accepts null and already-recycled bitmaps without doing anything.
     */
    public static void releaseImage(Bitmap image) {
        if (image != null && !image.isRecycled()) {
            image.recycle();
        }
    }

    /**
     * Returns null instead of throwing when either side is zero or negative.
     */
    public static Bitmap getBitmap(int width, int height) {
        if (width > 0 && height > 0) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return null;
    }
}
