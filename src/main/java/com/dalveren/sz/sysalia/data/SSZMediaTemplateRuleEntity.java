package com.dalveren.sz.sysalia.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One input slot of a media template, as SSZLibraryParams carries it to the template album: its
 * duration on the template's timeline, its order (timeline index), the template's vendor (SDK
 * feature) types and the asset type it takes (0 = any media).
 */
public class SSZMediaTemplateRuleEntity implements Parcelable {

    private long duration;
    private int order;
    private String vendorType;
    private int assettype;

    public SSZMediaTemplateRuleEntity() {
    }

    protected SSZMediaTemplateRuleEntity(Parcel in) {
        duration = in.readLong();
        order = in.readInt();
        vendorType = in.readString();
        assettype = in.readInt();
    }

    public static final Creator<SSZMediaTemplateRuleEntity> CREATOR = new Creator<SSZMediaTemplateRuleEntity>() {
        @Override
        public SSZMediaTemplateRuleEntity createFromParcel(Parcel in) {
            return new SSZMediaTemplateRuleEntity(in);
        }

        @Override
        public SSZMediaTemplateRuleEntity[] newArray(int size) {
            return new SSZMediaTemplateRuleEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(duration);
        dest.writeInt(order);
        dest.writeString(vendorType);
        dest.writeInt(assettype);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getVendorType() {
        return vendorType;
    }

    public void setVendorType(String vendorType) {
        this.vendorType = vendorType;
    }

    public int getAssettype() {
        return assettype;
    }

    public void setAssettype(int assettype) {
        this.assettype = assettype;
    }
}
