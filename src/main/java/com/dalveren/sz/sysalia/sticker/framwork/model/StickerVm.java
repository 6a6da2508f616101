/*
 * Holds the placement state of one sticker: pivot position, scale, coarse and precise angle, Z
 * translation, and measured, UI and container sizes. It travels by Java serialization and by
 * Parcel, and both keep only the non-transient fields. A bound LoadableView receives the whole
 * object through appendData on binding and on each notifyChanged, and the view setters reach it
 * only while it is bound. Transient counters compare the state against a snapshot taken at touch
 * start to count moves, resizes and rotations. Identity is a random objectId, not the geometry.
 */
package com.dalveren.sz.sysalia.sticker.framwork.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import app.geom.Point3;
import app.log3.MediaLog;
import app.sticker2.StickerContainer;
import app.view.contract.LoadableView;

import java.io.Serializable;
import java.util.UUID;

@Keep
public class StickerVm implements Serializable, Parcelable {
    /**
     * Rebuilds through the Parcel constructor, which must read fields in exactly the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<StickerVm> CREATOR = new Parcelable.Creator<StickerVm>() {
        @Override
        public StickerVm createFromParcel(Parcel in) {
            return new StickerVm(in);
        }

        @Override
        public StickerVm[] newArray(int size) {
            return new StickerVm[size];
        }
    };

    private static final String TAG = "StickerVm";
    public static final float UN_SET = 0f;
    private static final long serialVersionUID = 362498820763181260L;
    public String id;
    public int type;
    //随机生成的唯一标识, 用于equals/hashCode
    public String objectId = UUID.randomUUID().toString();
    //中心点位置x
    public float pivotXPos;
    //中心点位置y
    public float pivotYPos;
    // 缩放系数
    public float fix_scale;
    public float scale;
    // 粗略角度
    public int angle;
    // 精确角度
    public float preciseAngle;
    //Z轴位移
    public float tranZ;
    //触摸开始时的状态, 用于统计操作次数
    public transient Point3 touchStickerVmState = new Point3();
    public transient boolean hideSticker;
    public int measuredWidth;
    public int measuredHeight;
    public int uiHeight;
    public int uiWidth;
    public int containerWidth;
    public int containerHeight;
    public int halfUiHeight;
    public int halfUiWidth;
    public boolean controlVisibile;
    public int defaultVisibile;
    public boolean hasInit;
    /**
     * Only the no-arg and Parcel paths run this initializer; the Parcel constructor then
     * overwrites it with the stored flag.
     */
    public boolean needAccumulate = true;
    public int accumulate;//累计
    public String coverCachePath;
    //用户操作次数
    public transient int moveTime;
    public transient int resizeTime;
    public transient int rotateTime;
    public transient boolean addFromDraft;
    /**
     * Reused by getRectInfo, so each caller gets the same array and the next call overwrites it.
     */
    private transient double[] rectInfo = new double[4];
    /**
     * Never parceled or serialized, so every copy starts unbound until bindComponent or
     * restoreTransient sets it.
     */
    private transient LoadableView<StickerVm> component;
    /**
     * A new sticker starts centred at (0.5, 0.5), unrotated, at scale 1, with fix_scale 0 and
     * defaultVisibile View.GONE.
     */
    public StickerVm() {
        this.setPivotXPos(0.5f);
        this.setPivotYPos(0.5f);
        this.setPreciseAngle(0);
        this.setAngle((int) 0);
        this.setScale(1f);
        this.fix_scale = (float) 0.;
        this.defaultVisibile = View.GONE;

    }

    /**
     * Field initializers run first, so transient fields get a fresh Point3, zero counters and no
     * component; the random objectId is then replaced by the stored one.
     */
    public StickerVm(Parcel in) {
        objectId = in.readString();
        id = in.readString();
        type = in.readInt();
        pivotXPos = in.readFloat();
        pivotYPos = in.readFloat();
        scale = in.readFloat();
        fix_scale = in.readFloat();
        angle = in.readInt();
        tranZ = in.readFloat();
        measuredWidth = in.readInt();
        measuredHeight = in.readInt();
        uiHeight = in.readInt();
        uiWidth = in.readInt();
        containerWidth = in.readInt();
        containerHeight = in.readInt();
        halfUiHeight = in.readInt();
        halfUiWidth = in.readInt();
        controlVisibile = in.readByte() != 0;
        defaultVisibile = in.readInt();
        hasInit = in.readByte() != 0;
        needAccumulate = in.readByte() != 0;
        accumulate = in.readInt();
        coverCachePath = in.readString();
        preciseAngle = in.readFloat();
    }

    /**
     * Pushes this object to the view right away, so the view shows the current state without a
     * separate notifyChanged; component must not be null.
     */
    public void bindComponent(LoadableView<StickerVm> component) {
        MediaLog.logDebug(TAG, "#bindComponent " + this);
        this.component = component;
        component.appendData(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only objectId counts, so two stickers with identical geometry are unequal unless one is
        // a copy of the other.
        if (o == null || !(o instanceof StickerVm)) return false;
        StickerVm stickerVm = (StickerVm) o;
        return this.objectId.equals(stickerVm.objectId);
    }

    /**
     * vm实时数据
     *
     * @return [x, y, scale, angle]
     */
    public double[] getRectInfo() {
        // Null after Java deserialization, since the transient initializer does not run on that
        // path.
        if (rectInfo == null) {
            rectInfo = new double[4];
        }
        rectInfo[0] = this.pivotXPos;
        rectInfo[1] = this.pivotYPos;
        rectInfo[2] = this.scale;
        //兼容旧版本: 只设置了粗略角度时使用粗略角度
        if (this.angle != 0 && this.preciseAngle == 0) {
            rectInfo[3] = this.angle;
        } else {
            rectInfo[3] = this.preciseAngle;
        }
        return rectInfo;
    }

    /**
     * Null while no component is bound.
     */
    public View getStickerView() {
        if (component != null) {
            return component.getView();
        }
        return null;
    }

    /**
     * 通知view数据变更
     */
    public void notifyChanged() {
        // Does nothing while unbound, so changes made before bindComponent reach the view only
        // through the appendData call in bindComponent.
        if (null != component) {
            MediaLog.logDebug(TAG, "#notifyChanged " + this);
            component.appendData(this);
        }
    }

    /**
     * Skipped when unbound or when the component has no view; otherwise hands the view, this
     * object and the sync flag to the container.
     */
    public void removeFromContainer(StickerContainer root, boolean sync) {
        if (null != component && null != component.getView()) {
            MediaLog.logDebug(TAG, "#removeFromContainer " + this);
            root.updateSticker(component.getView(), this, sync);
        }
    }

    /**
     * Leaves touchStickerVmState as it is, so the next updateMoveTime still compares against the
     * old snapshot.
     */
    public void resetMoveTime() {
        moveTime = rotateTime = resizeTime = 0;
    }

    /**
     * The value is stored even when unbound, but it is applied to a view only here, not by
     * bindComponent.
     */
    public void setTranZ(float tranZ) {
        this.tranZ = tranZ;
        if (null != component && null != component.getView()) {
            ViewCompat.setTranslationZ(component.getView(), tranZ);
        }
    }

    /**
     * The value is not stored, and the call does nothing without a view.
     */
    public void setVisibility(int visibility) {
        if (null != component && null != component.getView()) {
            component.getView().setVisibility(visibility);
        }
    }

    /**
     * Position needs a change of at least 0.01 on one axis: pivotXPos going from 0.500 to 0.508 is
     * no move, while going to 0.515 is one. Scale and coarse angle count on any exact difference,
     * and preciseAngle is not checked. Each call adds at most one to each counter.
     */
    public void updateMoveTime() {
        if (touchStickerVmState != null) {
            if (Math.abs(pivotXPos - touchStickerVmState.x) >= 0.01 || Math.abs(pivotYPos - touchStickerVmState.y) >= 0.01) {
                ++moveTime;
            }
            if (scale != touchStickerVmState.z) {
                ++resizeTime;
            }
            if (angle != touchStickerVmState.color) {
                ++rotateTime;
            }
        }
    }

    /**
     * The order must mirror the Parcel constructor field for field, with preciseAngle last.
     * Transient fields and the component are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeFloat(pivotXPos);
        dest.writeFloat(pivotYPos);
        dest.writeFloat(scale);
        dest.writeFloat(fix_scale);
        dest.writeInt(angle);
        dest.writeFloat(tranZ);

        dest.writeInt(measuredWidth);
        dest.writeInt(measuredHeight);
        dest.writeInt(uiHeight);
        dest.writeInt(uiWidth);
        dest.writeInt(containerWidth);
        dest.writeInt(containerHeight);
        dest.writeInt(halfUiHeight);
        dest.writeInt(halfUiWidth);
        dest.writeByte(controlVisibile ? (byte) 1 : (byte) 0);
        dest.writeInt(defaultVisibile);
        dest.writeByte(hasInit ? (byte) 1 : (byte) 0);
        dest.writeByte(needAccumulate ? (byte) 1 : (byte) 0);
        dest.writeInt(accumulate);
        dest.writeString(coverCachePath);
        dest.writeFloat(preciseAngle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAccumulate() {
        return accumulate;
    }

    public int getAngle() {
        return angle;
    }

    public LoadableView<StickerVm> getComponent() {
        return component;
    }

    public int getContainerHeight() {
        return containerHeight;
    }

    public int getContainerWidth() {
        return containerWidth;
    }

    public float getFix_scale() {
        return fix_scale;
    }

    public int getHalfUiHeight() {
        return halfUiHeight;
    }

    public int getHalfUiWidth() {
        return halfUiWidth;
    }

    public float getPivotXPos() {
        return pivotXPos;
    }

    public float getPivotYPos() {
        return pivotYPos;
    }

    public float getPreciseAngle() {
        return preciseAngle;
    }

    public float getScale() {
        return scale;
    }

    public float getTranZ() {
        return tranZ;
    }

    public int getType() {
        return type;
    }

    public int getUiHeight() {
        return uiHeight;
    }

    public int getUiWidth() {
        return uiWidth;
    }

    /**
     * True once any counter is above zero, until resetMoveTime clears them.
     */
    public boolean hasStickerMove() {
        return moveTime > 0 || rotateTime > 0 || resizeTime > 0;
    }

    @Override
    public int hashCode() {
        // Matches equals by using objectId alone, so a sticker keeps its hash-set slot while its
        // geometry changes.
        return this.objectId.hashCode();
    }

    /**
     * Copies only the bound component from vm, so a rebuilt copy can take over vm's view; the
     * counters and the touch snapshot are not copied.
     */
    public void restoreTransient(StickerVm vm) {
        component = vm.component;
    }

    public void setAccumulate(int accumulate) {
        this.accumulate = accumulate;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setContainerHeight(int containerHeight) {
        this.containerHeight = containerHeight;
    }

    public void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
    }

    public void setFix_scale(float fix_scale) {
        this.fix_scale = fix_scale;
    }

    public void setHalfUiHeight(int halfUiHeight) {
        this.halfUiHeight = halfUiHeight;
    }

    public void setHalfUiWidth(int halfUiWidth) {
        this.halfUiWidth = halfUiWidth;
    }

    public void setPivotXPos(float pivotXPos) {
        this.pivotXPos = pivotXPos;
    }

    public void setPivotYPos(float pivotYPos) {
        this.pivotYPos = pivotYPos;
    }

    public void setPreciseAngle(float preciseAngle) {
        this.preciseAngle = preciseAngle;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUiHeight(int uiHeight) {
        this.uiHeight = uiHeight;
    }

    public void setUiWidth(int uiWidth) {
        this.uiWidth = uiWidth;
    }

    /**
     * Includes the component's own string and appears in every debug log line this class writes.
     */
    @Override
    @NonNull
    public String toString() {
        return "StickerVm{" +
                "objectId=" + objectId +
                ", pivotXPos=" + pivotXPos +
                ", pivotYPos=" + pivotYPos +
                ", scale=" + scale +
                ", fix_scale=" + fix_scale +
                ", preciseAngle=" + preciseAngle +
                ", angle=" + angle +
                ", tranZ=" + tranZ +
                ", component=" + component +
                '}';
    }
}
