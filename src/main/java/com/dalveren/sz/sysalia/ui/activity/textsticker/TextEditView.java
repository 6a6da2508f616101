package com.dalveren.sz.sysalia.ui.activity.textsticker;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.sz.sysalia.ui.view.EditMediaParams;

import app.colorpicker.ColorPickerView;
import app.media.widget.DotIndicator;
import font.picker.FontModel;
import font.picker.FontPickerContainerView;
import font.picker.FontPickerHelper;

import java.util.ArrayList;

/**
 * The text sticker editor laid over the edit page: an input with the sticker's text, a done
 * button and, at the bottom, the font picker with the colour picker's swatches and their page
 * dots. A picked swatch colours the input and a picked font sets its typeface; done gives the
 * sticker that colour and font. The font row lists the fonts loaded when it opens. show() opens it
 * for a sticker (null: a new one); done hands the edited sticker to the callback, dismiss()
 * closes it without a change.
 */
public class TextEditView extends FrameLayout {

    public interface TextEditCallback {
        /** changed: the text differs from what the sticker had; created: a new sticker was typed. */
        void onEditDone(TextEditInfo textEditInfo, boolean changed, boolean created);

        /** isShow false: the sticker whose text is opened is hidden while the editor shows its text. */
        default void onEditPanelVisibility(boolean isShow) {
        }

        default void onTextEditCancel() {
        }

        default void onTextEditReset() {
        }

        default void onTextExitAnimationStart(TextEditInfo textEditInfo, boolean confirm, boolean created, boolean changed) {
        }

        default void onTextAnimationStart(boolean created) {
        }

        default String getKey() {
            return String.valueOf(hashCode());
        }
    }

    public static final int DEFAULT_TEXT_SIZE = 28;

    public final EditText input;
    public final TextView doneButton;
    public final ColorPickerView colorPicker;
    public final FontPickerContainerView fontPicker;
    public final ArrayList<FontModel> fonts = new ArrayList<>();
    public int fontColor = Color.WHITE;
    public int fontId;
    public TextEditCallback callback;
    public TextEditInfo editing;
    public boolean creating;
    public int position;
    public String jobId;
    public EditMediaParams editMediaParams;

    public TextEditView(Context context) {
        this(context, null);
    }

    public TextEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x99000000);
        input = new EditText(context);
        input.setTextColor(Color.WHITE);
        input.setGravity(Gravity.CENTER);
        LayoutParams inputParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inputParams.gravity = Gravity.CENTER;
        addView(input, inputParams);
        doneButton = new TextView(context);
        doneButton.setText(com.dalveren.foody.driver.R.string.media_text_done);
        doneButton.setTextColor(Color.WHITE);
        LayoutParams doneParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        doneParams.gravity = Gravity.TOP | Gravity.END;
        addView(doneButton, doneParams);
        doneButton.setOnClickListener(v -> finishEdit());
        colorPicker = new ColorPickerView(context);
        DotIndicator dots = new DotIndicator(context);
        colorPicker.setPagerIndicator(dots);
        colorPicker.setColorPickerCallback(this::setFontColor);
        fontPicker = new FontPickerContainerView(context);
        fontPicker.setOrientation(LinearLayout.VERTICAL);
        fontPicker.setupFontList(fonts);
        fontPicker.setFontPickerCallback(id -> {
            fontId = id;
            input.setTypeface(fonts.get(id).getFont());
        });
        fontPicker.addBottomView(colorPicker);
        LinearLayout.LayoutParams dotsParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dotsParams.gravity = Gravity.CENTER_HORIZONTAL;
        fontPicker.addView(dots, 1, dotsParams);
        addView(fontPicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setVisibility(GONE);
    }

    public void setTextEditViewCallback(TextEditCallback callback) {
        this.callback = callback;
    }

    /** The colour of a picked swatch (a colour value): the input shows it, done gives it to the sticker. */
    public void setFontColor(int color) {
        fontColor = color;
        input.setTextColor(color);
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setEditMediaParams(EditMediaParams editMediaParams) {
        this.editMediaParams = editMediaParams;
    }

    /** Opens the editor on a sticker's text, or empty for a new sticker (info null). */
    public void show(TextEditInfo info, int position) {
        this.position = position;
        this.creating = info == null;
        this.editing = info;
        input.setText(info == null ? "" : info.getText());
        input.setSelection(input.getText().length());
        setFontColor(info == null ? Color.WHITE : info.getFontColorId());
        colorPicker.setColorItemSelect(fontColor);
        fonts.clear();
        fonts.addAll(FontPickerHelper.INSTANCE.getFontList());
        fontPicker.setFontItemSelect(info == null || info.getFontId() >= fonts.size() ? 0 : info.getFontId());
        setVisibility(VISIBLE);
        if (callback != null) {
            callback.onTextAnimationStart(creating);
            callback.onEditPanelVisibility(creating);
        }
        input.requestFocus();
        keyboard(true);
    }

    public void finishEdit() {
        String text = input.getText().toString();
        TextEditInfo result;
        if (editing == null) {
            result = new TextEditInfo(text, fontColor, Color.TRANSPARENT, false, DEFAULT_TEXT_SIZE);
        } else {
            result = editing;
        }
        boolean changed = editing == null ? !TextUtils.isEmpty(text) : !TextUtils.equals(editing.getText(), text);
        result.setText(text);
        result.setFontColorId(fontColor);
        result.setFontId(fontId);
        close();
        if (callback != null) {
            callback.onTextExitAnimationStart(result, true, creating, changed);
            callback.onEditDone(result, changed, creating);
        }
    }

    /** Closes the editor and keeps the sticker as it was. */
    public void dismiss() {
        close();
        if (callback != null) {
            callback.onTextEditCancel();
        }
    }

    public void stopEdit() {
        if (getVisibility() == VISIBLE) {
            dismiss();
        }
    }

    public void close() {
        keyboard(false);
        setVisibility(GONE);
    }

    /** Detaches the page's callback and closes the editor without telling it. */
    public void release() {
        callback = null;
        close();
    }

    public void keyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }
}
