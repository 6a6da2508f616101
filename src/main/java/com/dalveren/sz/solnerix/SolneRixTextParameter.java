/*
 * Holds the styling values for one piece of text as a mutable, serializable bean: the string
 * itself, font size, an optional font path, colours kept as strings, margins, padding, corner
 * radius, shadow, stroke, kerning, line gap, font-size bounds, a scale factor and an optional
 * nested background parameter. Each field has a plain getter and setter with no validation,
 * conversion or cross-field checks. Whatever a caller sets is exactly what a reader gets back, and
 * every field starts from the default written in its declaration.
 */
package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.io.Serializable;

@Keep
public class SolneRixTextParameter implements Serializable {
    private static final String TAG = "SolneRixTextParameter";

    private String text = "";

    /**
     * Starts at 0. None of the numeric setters below check sign, range or NaN, so callers must
     * supply sensible values themselves.
     */
    private double textFontSize = 0;

    /**
     * Colours are kept as unparsed strings and no setter checks their format. A malformed value is
     * stored as given and can only fail where the string is later interpreted.
     */
    private String textColorString = "#00000000";

    private String textBgColorString = "#00000000";

    /**
     * Null by default and can be set back to null, so readers of getTextFontPath must handle the
     * no-path case.
     */
    @Nullable
    private String textFontPath = null;

    private double horizontalMargin = 0;

    private double horizontalPadding = 0;

    private double verticalPadding = 0;

    private double cornerRadius = 0;

    private String shadowColorString = "#00000000";

    private double shadowOffsetX = 0;

    private double shadowOffsetY = 0;

    private double shadowRadius = 0;

    private double limitWidth = 0;

    private double limitHeight = 0;

    private double highlightShadowWidth = 0;

    private boolean fakeBold = false;

    private double textStrokeWidth = 0;

    private String textStrokeColorString = "#00000000";

    private double kerning = 0;

    /**
     * Minimum and maximum font size both start at 1 and are set independently; nothing keeps the
     * minimum at or below the maximum.
     */
    private double minimumFontSize = 1;

    private double maximumFontSize = 1;

    private double scaleFactor = 1;

    private double lineGap = 0;

    /**
     * Null until set. Because this class is Serializable, Java serialization of an instance
     * holding a non-null value throws NotSerializableException unless the nested object's class is
     * itself serializable.
     */
    private SolneRixTextBgParameter textBGParam = null;

    public double getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Returns the primitive field autoboxed to Boolean, so the result is never null even though
     * the return type allows it.
     */
    public Boolean getFakeBold() {
        return fakeBold;
    }

    public double getHighlightShadowWidth() {
        return highlightShadowWidth;
    }

    public double getHorizontalMargin() {
        return horizontalMargin;
    }

    public double getHorizontalPadding() {
        return horizontalPadding;
    }

    public double getKerning() {
        return kerning;
    }

    public double getLimitHeight() {
        return limitHeight;
    }

    public double getLimitWidth() {
        return limitWidth;
    }

    public double getLineGap() {
        return lineGap;
    }

    public double getMaximumFontSize() {
        return maximumFontSize;
    }

    public double getMinimumFontSize() {
        return minimumFontSize;
    }

    public double getScaleFactor() {
        return scaleFactor;
    }

    public String getShadowColorString() {
        return shadowColorString;
    }

    public double getShadowOffsetX() {
        return shadowOffsetX;
    }

    public double getShadowOffsetY() {
        return shadowOffsetY;
    }

    public double getShadowRadius() {
        return shadowRadius;
    }

    public String getText() {
        return text;
    }

    public SolneRixTextBgParameter getTextBGParam() {
        return textBGParam;
    }

    public String getTextBgColorString() {
        return textBgColorString;
    }

    public String getTextColorString() {
        return textColorString;
    }

    @Nullable
    public String getTextFontPath() {
        return textFontPath;
    }

    public double getTextFontSize() {
        return textFontSize;
    }

    public String getTextStrokeColorString() {
        return textStrokeColorString;
    }

    public double getTextStrokeWidth() {
        return textStrokeWidth;
    }

    public double getVerticalPadding() {
        return verticalPadding;
    }

    public void setCornerRadius(double cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setFakeBold(boolean fakeBold) {
        this.fakeBold = fakeBold;
    }

    public void setHighlightShadowWidth(double highlightShadowWidth) {
        this.highlightShadowWidth = highlightShadowWidth;
    }

    public void setHorizontalMargin(double horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
    }

    public void setHorizontalPadding(double horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setKerning(double kerning) {
        this.kerning = kerning;
    }

    public void setLimitHeight(double limitHeight) {
        this.limitHeight = limitHeight;
    }

    public void setLimitWidth(double limitWidth) {
        this.limitWidth = limitWidth;
    }

    public void setLineGap(double lineGap) {
        this.lineGap = lineGap;
    }

    public void setMaximumFontSize(double maximumFontSize) {
        this.maximumFontSize = maximumFontSize;
    }

    public void setMinimumFontSize(double minimumFontSize) {
        this.minimumFontSize = minimumFontSize;
    }

    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setShadowColorString(String shadowColorString) {
        this.shadowColorString = shadowColorString;
    }

    public void setShadowOffsetX(double shadowOffsetX) {
        this.shadowOffsetX = shadowOffsetX;
    }

    public void setShadowOffsetY(double shadowOffsetY) {
        this.shadowOffsetY = shadowOffsetY;
    }

    public void setShadowRadius(double shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextBGParam(SolneRixTextBgParameter textBGParam) {
        this.textBGParam = textBGParam;
    }

    public void setTextBgColorString(String textBgColorString) {
        this.textBgColorString = textBgColorString;
    }

    public void setTextColorString(String textColorString) {
        this.textColorString = textColorString;
    }

    /**
     * Accepts null, which returns the field to its no-font-path state.
     */
    public void setTextFontPath(@Nullable String textFontPath) {
        this.textFontPath = textFontPath;
    }

    public void setTextFontSize(double textFontSize) {
        this.textFontSize = textFontSize;
    }

    public void setTextStrokeColorString(String textStrokeColorString) {
        this.textStrokeColorString = textStrokeColorString;
    }

    public void setTextStrokeWidth(double textStrokeWidth) {
        this.textStrokeWidth = textStrokeWidth;
    }

    public void setVerticalPadding(double verticalPadding) {
        this.verticalPadding = verticalPadding;
    }
}
