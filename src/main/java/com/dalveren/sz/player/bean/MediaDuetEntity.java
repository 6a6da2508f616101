/*
 * Holds the settings for combining a camera picture with another video in a duet. It passes them
 * on as a Parcelable, a Serializable or a cloned copy. Each of the two layers has a render mode
 * and a six-float position array whose first four slots the paired setters write. The other fields
 * hold the duet video's path, size, rotation, duration, loudness, play duration and clip times.
 * writeToParcel and the Parcel constructor must handle fields in one shared order, and
 * getDuetGreenShader returns a fragment shader that blends a foreground over a background using a
 * mask.
 */
package com.dalveren.sz.player.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Arrays;

@Keep
public class MediaDuetEntity implements Parcelable, Serializable, Cloneable{

    /**
     * Fixing this value keeps Java serialization compatible across class changes. Changing it
     * makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 2346790895632044533L;

    // camera 画面前景的 数据部分
    private int cameraVideoRenderMode = -1;// 渲染参数的填充方式  -1 默认
    /**
     * Six slots: setCameraVideoPosition writes slots 0 and 1 and setCameraVideoSize writes 2 and
     * 3. No method in this class writes slots 4 and 5 except through the array returned by the
     * getter.
     */
    private float[] cameraVideoPosition = {0.5F, 0.5F, 1.0F, 1.0F, 0.5F, 0.5F};//左上角的坐标x,y，camera区域的宽高x,y ，center x,y

    private String videoId;// 作品ID

    /**
     * This field is read and written only through getDuetLayoutType and setDuetLayoutType.
     */
    private int garviViaType;

    private String duetVideoPath;// 原作路径
    private int duetWidth;// 原作宽度
    private int duetHeight;// 原作高度
    private int duetDuration;// 原作原始时长
    private int duetRotation;// 原作的旋转角度
    private double duetVideoPlayDuration;//实际播放原作的时长

    /**
     * 0x7fffffff converted to float is 2147483648. That lies outside the range getTargetLoudness
     * accepts, so getTargetLoudness returns -28 until a loudness is set.
     */
    private float duetLoudness = 0x7fffffff;// 原作原始响度
    private int duetVideoRenderMode = -1;// 渲染参数的填充方式  -1 默认
    private float[] duetVideoPosition = {0.5F, 0.5F, 1.0F, 1.0F, 0.5F, 0.5F};//左上角的坐标x,y，camera区域的宽高x,y


    private boolean useRecordSound = true;//是否使用原声
    private boolean draged = false;
    private int duetVideoDirection = -1;//原作画面方向，默认为-1

    private double clipLeftTime = 0;//原作裁切线左边的播放时刻
    /**
     * The right clip time defaults to -1, while the left defaults to 0. Nothing in this class
     * reads or checks either value beyond storing and parceling it.
     */
    private double clipRightTime = -1;//原作裁切线右边的播放时刻

    /**
     * Rebuilds instances through the Parcel constructor, and newArray lets Parcel create typed
     * arrays of this class.
     */
    public static final Parcelable.Creator<MediaDuetEntity> CREATOR =
            new Parcelable.Creator<MediaDuetEntity>() {
                @Override
                public MediaDuetEntity createFromParcel(Parcel parcel) {
                    return new MediaDuetEntity(parcel);
                }

                @Override
                public MediaDuetEntity[] newArray(int size) {
                    return new MediaDuetEntity[size];
                }
            };

    public MediaDuetEntity() {
    }

    /**
     * The array is changed in place, so a caller still holding the array from
     * getCameraVideoPosition sees the new start values.
     */
    public void setCameraVideoPosition(float startX, float startY){
        this.cameraVideoPosition[0] = startX;
        this.cameraVideoPosition[1] = startY;
    }

    public void setCameraVideoSize(float widthPercent, float heightPercent){
        this.cameraVideoPosition[2] = widthPercent;
        this.cameraVideoPosition[3] = heightPercent;
    }

    public void setDuetVideoPosition(float startX, float startY){
        this.duetVideoPosition[0] = startX;
        this.duetVideoPosition[1] = startY;
    }

    /**
     * Only slots 2 and 3 change. The start values in slots 0 and 1 and the last two slots keep
     * what they held.
     */
    public void setDuetVideoSize(float widthPercent, float heightPercent){
        this.duetVideoPosition[2] = widthPercent;
        this.duetVideoPosition[3] = heightPercent;
    }

    @Override
    public String toString(){
        return "MediaDuetEntity{cameraVideoRenderMode=" + this.cameraVideoRenderMode + ", cameraVideoPosition=" + Arrays.toString(this.cameraVideoPosition) + ", videoId='" + this.videoId + '\'' + ", garviViaType=" + this.garviViaType+ ", duetVideoPath='" + this.duetVideoPath + '\'' + ", duetWidth=" + this.duetWidth + ", duetHeight=" + this.duetHeight + ", duetDuration=" + this.duetDuration + ", duetRotation=" + this.duetRotation + ", duetVideoPlayDuration=" + this.duetVideoPlayDuration + ", duetLoudness=" + this.duetLoudness + ", duetVideoRenderMode=" + this.duetVideoRenderMode + ", duetVideoPosition=" + Arrays.toString(this.duetVideoPosition) + ", useRecordSound=" + this.useRecordSound + ", draged=" + this.draged + ", duetVideoDirection=" + this.duetVideoDirection + ", clipLeftTime=" + this.clipLeftTime + ", clipRightTime=" + this.clipRightTime + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here must match the read order in MediaDuetEntity(Parcel) field by
        // field. clipLeftTime and clipRightTime come before draged in both, unlike the declaration
        // order. A new field has to go at the same spot in both methods, or every later read is
        // shifted.
        parcel.writeInt(this.cameraVideoRenderMode);//camera 画面前景的 数据部分
        // writeFloatArray stores the length and then the values, or -1 for a null array. So
        // createFloatArray gives back an equal array, or null, on the reading side.
        parcel.writeFloatArray(this.cameraVideoPosition);
        parcel.writeString(this.videoId);// duet 默认为空
        parcel.writeInt(this.garviViaType);
        parcel.writeString(this.duetVideoPath);
        parcel.writeInt(this.duetWidth);
        parcel.writeInt(this.duetHeight);
        parcel.writeInt(this.duetDuration);
        parcel.writeInt(this.duetRotation);
        parcel.writeDouble(this.duetVideoPlayDuration);
        parcel.writeFloat(this.duetLoudness);
        parcel.writeInt(this.duetVideoRenderMode);
        parcel.writeFloatArray(this.duetVideoPosition);
        // Each boolean travels as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        parcel.writeByte((byte) (this.useRecordSound ? 1 : 0));
        parcel.writeDouble(this.clipLeftTime);
        parcel.writeDouble(this.clipRightTime);
        parcel.writeByte((byte) (this.draged ? 1 : 0));
        parcel.writeInt(this.duetVideoDirection);
    }

    @Override
    @NonNull
    public MediaDuetEntity clone() {
        MediaDuetEntity mediaDuetEntity = null;
        try {
            // The class implements Cloneable, so super.clone does not throw here. Fields are
            // copied as they are, and both position arrays are then copied so that the clone
            // does not share them with the original.
            mediaDuetEntity = (MediaDuetEntity) super.clone();
            // A null array, as produced by unparceling a null one, stays null in the clone instead
            // of failing here.
            if (this.cameraVideoPosition != null) {
                mediaDuetEntity.cameraVideoPosition = this.cameraVideoPosition.clone();
            }
            if (this.duetVideoPosition != null) {
                mediaDuetEntity.duetVideoPosition = this.duetVideoPosition.clone();
            }
        } catch (CloneNotSupportedException clonenotsupportedexception) {
            clonenotsupportedexception.printStackTrace();
        }
        return mediaDuetEntity;
    }

    /**
     * Reads follow exactly the order of writeToParcel. Reordering only one side would fill fields
     * with the bytes of their neighbours.
     */
    public MediaDuetEntity(Parcel parcel) {
        this.cameraVideoRenderMode = parcel.readInt();
        this.cameraVideoPosition = parcel.createFloatArray();
        this.videoId = parcel.readString();
        this.garviViaType = parcel.readInt();
        this.duetVideoPath = parcel.readString();
        this.duetWidth = parcel.readInt();
        this.duetHeight = parcel.readInt();
        this.duetDuration = parcel.readInt();
        this.duetRotation = parcel.readInt();
        this.duetVideoPlayDuration = parcel.readDouble();
        this.duetLoudness = parcel.readFloat();
        this.duetVideoRenderMode = parcel.readInt();
        this.duetVideoPosition = parcel.createFloatArray();
        this.useRecordSound = parcel.readByte() != 0;
        this.clipLeftTime = parcel.readDouble();
        this.clipRightTime = parcel.readDouble();
        this.draged = parcel.readByte() != 0;
        this.duetVideoDirection = parcel.readInt();
    }

    /**
     * Returns a fragment shader source. It samples the foreground at textureCoordinate, the
     * background from inputImageTexture2 at a rescaled anchorPoint, and a mask from
     * inputImageTexture3. It then mixes them by the mask's alpha: 1 shows the foreground, 0 the
     * background. The if_ helpers replace branches with step arithmetic. if_out_range sums four
     * 0/1 flags and turns any hit into 1, which swaps the background for transparent black. If any
     * of bgWidth, bgHeight, vWidth or vHeight is 0 or below, both ratios stay 1.0 and the
     * background is not rescaled.
     */
    public static String getDuetGreenShader() {
        // Example: vWidth 1080, vHeight 1920 and a 1920 by 1080 background give vRatio 0.5625,
        // below bgRatio 1.778. So yRatio = 1080*1080 / (1920*1920) ≈ 0.316 while xRatio stays 1.0.
        // anchorPoint.y = ((y - 0.5) * 2 / 0.316 + 1) / 2 falls inside 0..1 only for y from about
        // 0.342 to 0.658. Outside that band the background is vec4(0.0), and the foreground shows
        // only as far as the mask alpha allows.
        return "precision highp float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform sampler2D inputImageTexture3;\n" +
                "uniform float bgWidth;\n" +
                "uniform float bgHeight;\n" +
                "uniform float vWidth;\n" +
                "uniform float vHeight;\n" +
                "\n" +
                "float if_ge(float x, float y){return step(y, x);}\n" +
                "float if_lt(float x, float y){return 1.0 - if_ge(x, y);}\n" +
                "float if_le(float x, float y){return step(-y, -x);}\n" +
                "float if_gt(float x, float y){return 1.0 - if_le(x, y);}\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "   float xRatio = 1.0;\n" +
                "   float yRatio = 1.0;\n" +
                "   if(vWidth > 0.0 && vHeight > 0.0 && bgWidth > 0.0 && bgHeight > 0.0){\n" +
                "        float vRatio = vWidth / vHeight;\n" +
                "        float bgRatio = bgWidth / bgHeight;\n" +
                "        if(vRatio > bgRatio)\n" +
                "        {\n" +
                "            xRatio = (bgWidth * vHeight) / (bgHeight * vWidth);\n" +
                "        }\n" +
                "        else if(vRatio < bgRatio)\n" +
                "        {\n" +
                "            yRatio = (1.0 * bgHeight * vWidth) / (bgWidth * vHeight);\n" +
                "        }\n" +
                "   }\n" +
                "   highp vec2 anchorPoint = vec2((((textureCoordinate.x - 0.5) * 2.0) / xRatio + 1.0) / 2.0, (((textureCoordinate.y - 0.5) * 2.0) / yRatio + 1.0) / 2.0);\n" +
                "   lowp vec4 humanColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "   lowp vec4 backgroundColor = texture2D(inputImageTexture2, anchorPoint);\n" +
                "   lowp vec4 maskColor = texture2D(inputImageTexture3, textureCoordinate);\n" +
                "\n" +
                "   float if_out_range = if_gt(if_lt(anchorPoint.x, 0.0) +\n" +
                "                             if_gt(anchorPoint.x, 1.0) +\n" +
                "                             if_lt(anchorPoint.y, 0.0) +\n" +
                "                             if_gt(anchorPoint.y, 1.0),\n" +
                "                                 0.0);\n" +
                "   lowp vec4 backgroundColorRet = step(0.5, if_out_range)*vec4(0.0) + step(if_out_range, 0.5)*backgroundColor;\n" +
                "\n" +
                "   lowp vec4 mixColor = mix(backgroundColorRet, humanColor, maskColor.a);\n" +
                "   gl_FragColor = mixColor;\n" +
                "}\n";
    }

    public float[] getCameraVideoPosition() {
        // Returns the entity's own array, not a copy, so writes through it change this entity
        // directly. The same holds for getDuetVideoPosition.
        return this.cameraVideoPosition;
    }

    public int getCameraVideoRenderMode() {
        return this.cameraVideoRenderMode;
    }

    public double getClipLeftTime() {
        return this.clipLeftTime;
    }

    public double getClipRightTime() {
        return this.clipRightTime;
    }

    public int getDuetDuration() {
        return this.duetDuration;
    }

    public int getDuetHeight() {
        return this.duetHeight;
    }

    public int getDuetLayoutType() {
        return this.garviViaType;
    }

    public float getDuetLoudness() {
        return this.duetLoudness;
    }

    public int getDuetRotation() {
        return this.duetRotation;
    }

    public int getDuetVideoDirection() {
        return this.duetVideoDirection;
    }

    public String getDuetVideoPath() {
        return this.duetVideoPath;
    }

    public double getDuetVideoPlayDuration() {
        return this.duetVideoPlayDuration;
    }

    public float[] getDuetVideoPosition() {
        return this.duetVideoPosition;
    }

    public int getDuetVideoRenderMode() {
        return this.duetVideoRenderMode;
    }

    public int getDuetWidth() {
        return this.duetWidth;
    }

    public float getTargetLoudness() {
        float duetLoudness = this.duetLoudness;
        // The stored value is kept only when it lies strictly between -96 and 0; otherwise the
        // method returns -28. -14 stays -14, while 0, -96, -100 and the default 2147483648 all
        // give -28. Because both tests are negated, NaN passes them and is returned as NaN.
        if (!(duetLoudness <= -96.0F) && !(duetLoudness >= 0.0F)) {
            return duetLoudness;
        } else {
            return -28.0F;
        }
    }

    public String getVideoId() {
        return this.videoId;
    }

    public boolean isDraged() {
        return this.draged;
    }

    public boolean isUseRecordSound() {
        return this.useRecordSound;
    }

    public void setCameraVideoRenderMode(int cameraVideoRenderMode) {
        this.cameraVideoRenderMode = cameraVideoRenderMode;
    }

    public void setClipLeftTime(double clipLeftTime) {
        this.clipLeftTime = clipLeftTime;
    }

    public void setClipRightTime(double clipRightTime) {
        this.clipRightTime = clipRightTime;
    }

    public void setDraged(boolean draged) {
        this.draged = draged;
    }

    public void setDuetDuration(int duetDuration) {
        this.duetDuration = duetDuration;
    }

    public void setDuetHeight(int duetHeight) {
        this.duetHeight = duetHeight;
    }

    public void setDuetLayoutType(int garviViaType) {
        this.garviViaType = garviViaType;
    }

    public void setDuetLoudness(float duetLoudness) {
        this.duetLoudness = duetLoudness;
    }

    public void setDuetRotation(int duetRotation) {
        this.duetRotation = duetRotation;
    }

    public void setDuetVideoDirection(int duetVideoDirection) {
        this.duetVideoDirection = duetVideoDirection;
    }

    public void setDuetVideoPath(String duetVideoPath) {
        this.duetVideoPath = duetVideoPath;
    }

    public void setDuetVideoPlayDuration(double duetVideoPlayDuration) {
        this.duetVideoPlayDuration = duetVideoPlayDuration;
    }

    public void setDuetVideoRenderMode(int duetVideoRenderMode) {
        this.duetVideoRenderMode = duetVideoRenderMode;
    }

    public void setDuetWidth(int duetWidth) {
        this.duetWidth = duetWidth;
    }

    public void setUseRecordSound(boolean useRecordSound) {
        this.useRecordSound = useRecordSound;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
