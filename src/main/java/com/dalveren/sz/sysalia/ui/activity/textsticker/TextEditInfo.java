/*
 * Holds the editable state of one text sticker (its text, colour ids, highlight flag, size, font,
 * horizontal position and dimensions) on top of the item state inherited from BaseItemInfo, and
 * carries it between Android components as a Parcelable. writeToParcel writes the base fields and
 * then this class's fields in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order, so the two must always change together. A copy constructor
 * and two plain constructors build instances, and each of the three sets the type to the text
 * sticker code.
 */
package com.dalveren.sz.sysalia.ui.activity.textsticker;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.sticker.StickerType;
import com.dalveren.sz.sysalia.ui.view.edit.base.BaseItemInfo;

import font.picker.FontDefaults;

import java.util.HashMap;

@Keep
public class TextEditInfo extends BaseItemInfo {

    private static final long serialVersionUID = -3439908439018764280L;
    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; it hands each
     * parcel to the Parcel constructor and sizes arrays on request.
     */
    public static final Parcelable.Creator<TextEditInfo> CREATOR = new Parcelable.Creator<TextEditInfo>() {
        @Override
        public TextEditInfo createFromParcel(Parcel in) {
            return new TextEditInfo(in);
        }

        @Override
        public TextEditInfo[] newArray(int size) {
            return new TextEditInfo[size];
        }
    };
    /**
     * 贴纸的内容
     */
    private String text;
    /**
     * 字体的颜色值
     */
    private int fontColorId;
    /**
     * 背景色的颜色值
     */
    private int backgroundColorId;
    private boolean isHighLight;
    private int textSize;
    /**
     * This map is neither written to nor read from the parcel, so it is null in an instance
     * rebuilt from a Parcel until it is set again.
     */
    private HashMap<Integer, Integer> charCountOfSize;

    public float getViewX() {
        return viewX;
    }

    public void setViewX(float viewX) {
        this.viewX = viewX;
    }

    private float viewX;

    private int fontId;

    private String colorInfo;

    private String colorInfoIds;

    private int width;

    private int height;

    /**
     * Copies field by field after super(originInfo); charCountOfSize is assigned by reference, so
     * the copy and the original share one map and a change made through either shows in both.
     * type, accumulate, moveTime, rotateTime, resizeTime, angle and preciseAngle are inherited
     * fields.
     */
    public TextEditInfo(TextEditInfo originInfo) {
        super(originInfo);
        this.text = originInfo.text;
        this.fontColorId = originInfo.fontColorId;
        this.backgroundColorId = originInfo.backgroundColorId;
        this.isHighLight = originInfo.isHighLight;
        this.textSize = originInfo.textSize;
        this.charCountOfSize = originInfo.charCountOfSize;
        this.type = originInfo.type;
        this.viewX = originInfo.viewX;
        this.fontId = originInfo.fontId;
        this.accumulate = originInfo.accumulate;
        this.moveTime = originInfo.moveTime;
        this.rotateTime = originInfo.rotateTime;
        this.resizeTime = originInfo.resizeTime;
        this.angle = originInfo.angle;
        this.preciseAngle = originInfo.preciseAngle;
    }

    public TextEditInfo(String text, int fontColorId, int backgroundColorId, boolean isHighLight, int textSize) {
        super();
        this.text = text;
        this.fontColorId = fontColorId;
        this.backgroundColorId = backgroundColorId;
        this.isHighLight = isHighLight;
        this.textSize = textSize;
        this.type = StickerType.Text.code;
        // Only this constructor sets fontId to the font picker's default; the no-argument
        // constructor leaves it at 0.
        this.fontId = FontDefaults.defaultFontId;
    }

    public TextEditInfo() {
        super();
        this.type = StickerType.Text.code;
    }

    /**
     * Reads in exactly the order writeToParcel writes: the base fields first through super(in),
     * then text through height. Adding or reordering a field in one method but not the other
     * shifts every later read.
     */
    public TextEditInfo(Parcel in) {
        super(in);
        text = in.readString();
        fontColorId = in.readInt();
        backgroundColorId = in.readInt();
        // The flag travels as a single byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        isHighLight = in.readByte() != 0;
        textSize = in.readInt();
        viewX = in.readFloat();
        fontId = in.readInt();
        colorInfo = in.readString();
        colorInfoIds = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
        dest.writeInt(fontColorId);
        dest.writeInt(backgroundColorId);
        dest.writeByte((byte) (isHighLight ? 1 : 0));
        dest.writeInt(textSize);
        dest.writeFloat(viewX);
        dest.writeInt(fontId);
        dest.writeString(colorInfo);
        dest.writeString(colorInfoIds);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public int getBackgroundColorId() {
        return backgroundColorId;
    }

    public HashMap<Integer, Integer> getCharCountOfSize() {
        return charCountOfSize;
    }

    public String getColorInfo() {
        return colorInfo;
    }

    /**
     * colorInfoIds stays null until set, and a null string written to the parcel reads back as
     * null.
     */
    @Nullable
    public String getColorInfoIds() {
        return colorInfoIds;
    }

    public int getFontColorId() {
        return fontColorId;
    }

    public int getFontId() {
        return fontId;
    }

    public int getHeight() {
        return height;
    }

    public String getText() {
        return text;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getWidth() {
        return width;
    }

    public boolean isHighLight() {
        return isHighLight;
    }

    public void setBackgroundColorId(int backgroundColorId) {
        this.backgroundColorId = backgroundColorId;
    }

    public void setCharCountOfSize(HashMap<Integer, Integer> charCountOfSize) {
        this.charCountOfSize = charCountOfSize;
    }

    public void setColorInfo(String colorInfo) {
        this.colorInfo = colorInfo;
    }

    public void setColorInfoIds(String colorInfoIds) {
        this.colorInfoIds = colorInfoIds;
    }

    public void setFontColorId(int fontColorId) {
        this.fontColorId = fontColorId;
    }

    public void setFontId(int fontId) {
        this.fontId = fontId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHighLight(boolean highLight) {
        isHighLight = highLight;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Lists every field, including charCountOfSize, which the parcel leaves out.
     */
    @Override
    public String toString() {
        return "TextEditInfo{" +
                "text='" + text + '\'' +
                ", fontColorId=" + fontColorId +
                ", backgroundColorId=" + backgroundColorId +
                ", isHighLight=" + isHighLight +
                ", textSize=" + textSize +
                ", charCountOfSize=" + charCountOfSize +
                ", viewX=" + viewX +
                ", fontId=" + fontId +
                ", colorInfo='" + colorInfo + '\'' +
                ", colorInfoIds='" + colorInfoIds + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
