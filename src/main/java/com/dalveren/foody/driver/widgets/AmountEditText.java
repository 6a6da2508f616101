package com.dalveren.foody.driver.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.widget.InnerTextChangedListener;

/**
 * The amount field of the RN amount input: digits grouped by the separator (every groupCount
 * digits of the whole part) while auto-format is on. Its own AmountTextWatcher formats the text;
 * the watchers added from outside are told of the user's edits only, and the
 * innerTextChangedListener of the changes this field makes itself.
 */
public class AmountEditText extends AppCompatEditText {
    private List<TextWatcher> watchers;
    private boolean internalChange;
    private InnerTextChangedListener innerTextChangedListener;
    private char separator = ',';
    private char decimalSeparator = '.';
    private boolean autoFormat = true;
    private int groupCount = 3;
    // AmountTextWatcher groups typed text longer than this: unset, every edit is grouped.
    private int maxLength = 0;
    private int eventCounter;

    public AmountEditText(Context context) {
        super(context);
        init();
    }

    public AmountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        watchers = new ArrayList<>();
        super.addTextChangedListener(new TextWatcherFactory(this).invoke());
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (watchers == null) {
            super.addTextChangedListener(watcher);
        } else {
            watchers.add(watcher);
        }
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (watchers == null || !watchers.remove(watcher)) {
            super.removeTextChangedListener(watcher);
        }
    }

    /** The count the RN field's change events carry: one more for each event. */
    public int incrementAndGetEventCounter() {
        return ++eventCounter;
    }

    public List<TextWatcher> getWatchers() {
        return watchers;
    }

    public boolean isInternalChange() {
        return internalChange;
    }

    public InnerTextChangedListener getInnerTextChangedListener() {
        return innerTextChangedListener;
    }

    public void setInnerTextChangedListener(InnerTextChangedListener listener) {
        innerTextChangedListener = listener;
    }

    public char getDecimalSeparator() {
        return decimalSeparator;
    }

    public boolean isAmountInput() {
        return autoFormat;
    }

    public void setAutoFormat(boolean autoFormat) {
        this.autoFormat = autoFormat;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setSeparator(char separator) {
        this.separator = separator;
    }

    public void setGroupCount(int groupCount) {
        if (groupCount > 0) {
            this.groupCount = groupCount;
        }
    }

    /** The country's grouping and decimal separators (a two-letter region code). */
    public void setCountry(String country) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(new Locale("", country));
        separator = symbols.getGroupingSeparator();
        decimalSeparator = symbols.getDecimalSeparator();
    }

    /** Applies a Roboto style number (FontFamily.typeface) to the text. */
    public void setTypeface(int style) {
        setTypeface(Typeface.create(getTypeface(), style & Typeface.BOLD_ITALIC));
    }

    /**
     * The text without group separators; the character at pendingDeleteIndex (the digit before a
     * separator the user deleted), if not -1, goes too.
     */
    public String stripInput(String text, int pendingDeleteIndex) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (i == pendingDeleteIndex || c == separator) {
                continue;
            }
            out.append(c);
        }
        return out.toString();
    }

    /** Groups the whole part of a stripped amount; the decimal part stays as it is. */
    public String formatAmount(String stripped) {
        if (!autoFormat) {
            return stripped;
        }
        int decimalAt = stripped.indexOf(decimalSeparator);
        String whole = decimalAt < 0 ? stripped : stripped.substring(0, decimalAt);
        String rest = decimalAt < 0 ? "" : stripped.substring(decimalAt);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < whole.length(); i++) {
            if (i > 0 && (whole.length() - i) % groupCount == 0) {
                out.append(separator);
            }
            out.append(whole.charAt(i));
        }
        return out.append(rest).toString();
    }

    /** Sets text this field made itself: watchers are not told, the inner listener is. */
    public void applyAmount(String text) {
        internalChange = true;
        try {
            setText(text);
        } finally {
            internalChange = false;
        }
    }

    /** Sets the amount from outside: formatted; with notify the watchers are told as of an edit. */
    public void setAmountText(String text, boolean notify) {
        String formatted = formatAmount(stripInput(text, -1));
        if (notify) {
            setText(formatted);
        } else {
            applyAmount(formatted);
        }
        setSelection(length());
    }
}
