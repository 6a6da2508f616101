/*
 * Read-only view that shows a text sticker through an inflated HighlightEditTextView. setInfo
 * copies text, font, colours, size and optional colour spans from a TextEditInfo onto it, then
 * disables all input. onMeasure keeps the view at least as large as the spec, the edit text and
 * the stored text size. The plain setters are read later by setInfo and onMeasure, so they must be
 * called before those run.
 */
package text.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.files.DisplayUtils;
import app.ids.AppConfigProvider;
import app.ids.ColorRes2;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.res.ResourceUtils;
import app.ui.gesture.GestureOverlayView2;
import com.dalveren.sz.sysalia.ui.activity.textsticker.TextEditInfo;
import com.dalveren.sz.sysalia.ui.view.edit.base.BaseItemInfo;
import com.dalveren.sz.sysalia.widget.highlight.HighlightEditTextView;
import font.picker.FontPickerHelper;

public class TextStickerView extends GestureOverlayView2 {
    public TextEditInfo textEditInfo;

    public View view;

    public HighlightEditTextView editText;

    public boolean isLayerTypeSoftware;

    public int textHeight;
    public int textWidth;

    public ViewGroup itemContainer;


    public TextStickerView(Context context) {
        this(context, null);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        // With no inflater the constructor returns early and leaves view and editText null, while
        // every later method that touches editText assumes it was set.
        if (inflater == null) {
            return;
        }
        view = inflater.inflate(ResourceIds.textStickerLayout, this, true);
        editText = view.findViewById(ViewIds.textStickerEditText);
        // Replaces the layout's id with a freshly generated one, so each instance's edit text has
        // its own id.
        editText.setId(View.generateViewId());
        editText.setEditable(false);
        setTranslationZ(3);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dimension becomes the largest of three values: the spec size, the edit text's
        // measured size from the previous pass, and the stored text size. The spec mode is kept.
        // Example: spec height 300, edit text height 420 and textHeight 380 give 420.
        int containerHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        int containerWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int realHeightSize = Math.max(containerHeightSize, editText.getMeasuredHeight());
        int realWidthSize = Math.max(containerWidthSize, editText.getMeasuredWidth());
        realHeightSize = Math.max(realHeightSize, textHeight);
        realWidthSize = Math.max(realWidthSize, textWidth);
        int realHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeightSize, realHeightMode);
        int realWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidthSize, realWidthMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setInfo(BaseItemInfo info) {
        super.setInfo(info);
        if (!(info instanceof TextEditInfo)) {
            return;
        }
        textEditInfo = (TextEditInfo) info;
        int fontColorId = textEditInfo.getFontColorId();
        int backgroundColorId = textEditInfo.getBackgroundColorId();
        String highlightFontStr = textEditInfo.getText();
        editText.setText(highlightFontStr);
        // The software layer applies only when the flag was set before this call.
        if (isLayerTypeSoftware) {
            TextPaint textPaint = editText.getPaint();
            textPaint.setAntiAlias(true);
            editText.setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint);
        }
        FontPickerHelper.INSTANCE.applyFont(editText, textEditInfo.getFontId());
        // Highlight mode passes both colour ids on. Otherwise setTextColor pairs the font colour
        // with the default text background and re-sets the text as a plain String.
        if (textEditInfo.isHighLight()) {
            setHighlightColors(fontColorId, backgroundColorId);
        } else {
            setTextColor(fontColorId);
        }

        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textEditInfo.getTextSize());

        // Colour spans are applied last, because setTextColor re-sets the text as a plain String
        // and would drop them. The spans are parsed over the same text that was set above.
        if (!TextUtils.isEmpty(textEditInfo.getColorInfo()) && !TextUtils.isEmpty(highlightFontStr)) {
            SpannableString spannableString = new SpannableString(textEditInfo.getText());
            ColorSpanParser.applyColorSpans(spannableString, textEditInfo.getColorInfo(), textEditInfo.getColorInfoIds());
            editText.setText(spannableString);
        }

        // Posted, so the auto-size limits are set after the current work on the UI thread. Each
        // limit is the screen size minus twice the sticker margin; for example, screen height 2000
        // with vertical margin 40 gives a maximum height of 1920.
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.setAutoSizeMaxHeight(DisplayUtils.getScreenHeight(getContext(), true) - ResourceUtils.getDimensionPixelSize(AppConfigProvider.textStickerMarginVertical) * 2);
                editText.setAutoSizeMaxWidth(DisplayUtils.getScreenWidth(getContext()) - ResourceUtils.getDimensionPixelSize(AppConfigProvider.textStickerMarginHorizontal) * 2);
            }
        });

        // The sticker only displays text, so the edit text takes no clicks, focus or input.
        editText.setClickable(false);
        editText.setLongClickable(false);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setEnabled(false);
    }

    public final void setHighlightColors(int fontColor, int backgroundColor) {
        editText.applyTextStyle(fontColor, backgroundColor);
    }

    private void setTextColor(int textColor) {
        String text = editText.getText().toString();
        editText.setText(text);
        editText.applyTextStyle(textColor, ResourceUtils.getColor(ColorRes2.textBackgroundColor));
    }

    public void setItemContainer(ViewGroup itemContainer) {
        this.itemContainer = itemContainer;
    }

    public void setLayerTypeSoftware(boolean layerTypeSoftware) {
        isLayerTypeSoftware = layerTypeSoftware;
    }

    public void setTextHeight(int textHeight) {
        this.textHeight = textHeight;
    }

    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
    }
}
