package com.dalveren.sz.sysalia.ui.view.edit.sticker;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalveren.videorecorder.videoengine.renderable.SSZCrossPlatformExtraInfo;
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;

import java.io.Serializable;

/**
 * The StickerCompressEntity values that its callers set and read.
 */
public class StickerCompressEntity implements Parcelable, Serializable {
    private int accumulate;
    private int draftState;
    private long endTime;
    private SSZCrossPlatformExtraInfo extraInfo;
    private String fontType;
    private boolean gif;
    private int isUseEffectiveDuration;
    private int moveTime;
    private String path;
    private float pivotCenterXPos;
    private float pivotCenterYPos;
    private float[] realDstPoints;
    private TrimVideoParams renriNoParams;
    private int resizeTime;
    private int rotate;
    private int rotateTime;
    private float scale;
    private long startTime;
    private int stickerCode;
    private int stickerHeight;
    private String stickerId;
    private StickerVm stickerVm;
    private int stickerWidth;
    private String text;
    private String textColor;
    private int textFont;
    private int videoParentHeight;
    private int videoParentWidth;

    public StickerCompressEntity() {
    }

    /** An entity for the sticker image compressed to path (StickerCompressor). */
    public StickerCompressEntity(String path) {
        this.path = path;
    }

    public void setAccumulate(int accumulate) {
        this.accumulate = accumulate;
    }

    public int getDraftState() {
        return draftState;
    }

    public void setDraftState(int draftState) {
        this.draftState = draftState;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public SSZCrossPlatformExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(SSZCrossPlatformExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getFontType() {
        return fontType;
    }

    public boolean isGif() {
        return gif;
    }

    public void setGif(boolean gif) {
        this.gif = gif;
    }

    public int getIsUseEffectiveDuration() {
        return isUseEffectiveDuration;
    }

    public void setIsUseEffectiveDuration(int isUseEffectiveDuration) {
        this.isUseEffectiveDuration = isUseEffectiveDuration;
    }

    public void setMoveTime(int moveTime) {
        this.moveTime = moveTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPivotCenterXPos(float pivotCenterXPos) {
        this.pivotCenterXPos = pivotCenterXPos;
    }

    public void setPivotCenterYPos(float pivotCenterYPos) {
        this.pivotCenterYPos = pivotCenterYPos;
    }

    public float[] getRealDstPoints() {
        return realDstPoints;
    }

    public TrimVideoParams getRenriNoParams() {
        return renriNoParams;
    }

    public void setRenriNoParams(TrimVideoParams renriNoParams) {
        this.renriNoParams = renriNoParams;
    }

    public void setResizeTime(int resizeTime) {
        this.resizeTime = resizeTime;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setRotateTime(int rotateTime) {
        this.rotateTime = rotateTime;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getStickerCode() {
        return stickerCode;
    }

    public void setStickerHeight(int stickerHeight) {
        this.stickerHeight = stickerHeight;
    }

    public String getStickerId() {
        return stickerId;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public StickerVm getStickerVm() {
        return stickerVm;
    }

    /** The sticker's hash code (its objectId's) is also the entry's stickerCode, which tells stickers apart. */
    public void setStickerVm(StickerVm stickerVm) {
        this.stickerVm = stickerVm;
        this.stickerCode = stickerVm == null ? 0 : stickerVm.hashCode();
    }

    public void setStickerWidth(int stickerWidth) {
        this.stickerWidth = stickerWidth;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextColor() {
        return textColor;
    }

    public int getTextFont() {
        return textFont;
    }

    public void setTextFont(int textFont) {
        this.textFont = textFont;
    }

    public void setVideoParentHeight(int videoParentHeight) {
        this.videoParentHeight = videoParentHeight;
    }

    public void setVideoParentWidth(int videoParentWidth) {
        this.videoParentWidth = videoParentWidth;
    }

    public boolean hasStickerMove() {
        return moveTime > 0;
    }

    /**
     * The sticker's four corners (left-top, right-top, right-bottom, left-bottom as x,y pairs) in the video's
     * coordinates: its size scaled by scale and turned by rotate degrees about its pivot centre.
     */
    public void calculationPoints() {
        float halfWidth = stickerWidth * scale / 2f;
        float halfHeight = stickerHeight * scale / 2f;
        float[] corners = {-halfWidth, -halfHeight, halfWidth, -halfHeight, halfWidth, halfHeight, -halfWidth, halfHeight};
        double radians = Math.toRadians(rotate);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        realDstPoints = new float[8];
        for (int i = 0; i < 8; i += 2) {
            realDstPoints[i] = pivotCenterXPos + corners[i] * cos - corners[i + 1] * sin;
            realDstPoints[i + 1] = pivotCenterYPos + corners[i] * sin + corners[i + 1] * cos;
        }
    }
    public int getAccumulate() {
        return accumulate;
    }

    public void setFontType(String fontType) {
        this.fontType = fontType;
    }

    public int getMoveTime() {
        return moveTime;
    }

    public float getPivotCenterXPos() {
        return pivotCenterXPos;
    }

    public float getPivotCenterYPos() {
        return pivotCenterYPos;
    }

    public void setRealDstPoints(float[] realDstPoints) {
        this.realDstPoints = realDstPoints;
    }

    public int getResizeTime() {
        return resizeTime;
    }

    public int getRotate() {
        return rotate;
    }

    public int getRotateTime() {
        return rotateTime;
    }

    public float getScale() {
        return scale;
    }

    public void setStickerCode(int stickerCode) {
        this.stickerCode = stickerCode;
    }

    public int getStickerHeight() {
        return stickerHeight;
    }

    public int getStickerWidth() {
        return stickerWidth;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public int getVideoParentHeight() {
        return videoParentHeight;
    }

    public int getVideoParentWidth() {
        return videoParentWidth;
    }

    /** Written with every field, so a sticker's compressed state survives the edit page's Bundle. */
    protected StickerCompressEntity(Parcel in) {
        accumulate = in.readInt();
        draftState = in.readInt();
        endTime = in.readLong();
        extraInfo = in.readParcelable(SSZCrossPlatformExtraInfo.class.getClassLoader());
        fontType = in.readString();
        gif = in.readByte() != 0;
        isUseEffectiveDuration = in.readInt();
        moveTime = in.readInt();
        path = in.readString();
        pivotCenterXPos = in.readFloat();
        pivotCenterYPos = in.readFloat();
        realDstPoints = in.createFloatArray();
        renriNoParams = in.readParcelable(TrimVideoParams.class.getClassLoader());
        resizeTime = in.readInt();
        rotate = in.readInt();
        rotateTime = in.readInt();
        scale = in.readFloat();
        startTime = in.readLong();
        stickerCode = in.readInt();
        stickerHeight = in.readInt();
        stickerId = in.readString();
        stickerVm = in.readParcelable(StickerVm.class.getClassLoader());
        stickerWidth = in.readInt();
        text = in.readString();
        textColor = in.readString();
        textFont = in.readInt();
        videoParentHeight = in.readInt();
        videoParentWidth = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(accumulate);
        dest.writeInt(draftState);
        dest.writeLong(endTime);
        dest.writeParcelable(extraInfo, flags);
        dest.writeString(fontType);
        dest.writeByte((byte) (gif ? 1 : 0));
        dest.writeInt(isUseEffectiveDuration);
        dest.writeInt(moveTime);
        dest.writeString(path);
        dest.writeFloat(pivotCenterXPos);
        dest.writeFloat(pivotCenterYPos);
        dest.writeFloatArray(realDstPoints);
        dest.writeParcelable(renriNoParams, flags);
        dest.writeInt(resizeTime);
        dest.writeInt(rotate);
        dest.writeInt(rotateTime);
        dest.writeFloat(scale);
        dest.writeLong(startTime);
        dest.writeInt(stickerCode);
        dest.writeInt(stickerHeight);
        dest.writeString(stickerId);
        dest.writeParcelable(stickerVm, flags);
        dest.writeInt(stickerWidth);
        dest.writeString(text);
        dest.writeString(textColor);
        dest.writeInt(textFont);
        dest.writeInt(videoParentHeight);
        dest.writeInt(videoParentWidth);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StickerCompressEntity> CREATOR = new Creator<StickerCompressEntity>() {
        @Override
        public StickerCompressEntity createFromParcel(Parcel in) {
            return new StickerCompressEntity(in);
        }

        @Override
        public StickerCompressEntity[] newArray(int size) {
            return new StickerCompressEntity[size];
        }
    };
}
