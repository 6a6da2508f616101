/*
 * Holds the sticker and text overlay state for one piece of media, two rectangles and two flags,
 * and carries it between components as a Parcelable or a Serializable. Callers add entries with
 * addStickerCompressEntity, which merges entries that share a sticker code, and remove them by
 * their StickerVm. getStickerHashCode, getUseStickerState, getUseTextState and hasStickerRemove
 * work out their answers by scanning the entry list, not from stored fields. The stored flags
 * change only through their setters and through parceling, and writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.dalveren.sz.sysalia.ui.view.bottombar;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;
import com.dalveren.sz.sysalia.ui.view.edit.sticker.StickerCompressEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Keep
public class MediaRenderEntity implements Parcelable, Serializable {

    /**
     * Fixed so that serialized instances still deserialize; changing it breaks that.
     */
    private static final long serialVersionUID = -1305629266503420314L;
    private List<StickerCompressEntity> stickerCompressEntityList = new ArrayList<>();
    private Rect editBitmapIn;
    private Rect editBitmapOut;
    private int useTextState = 0;  //标识是否使用文本  0:不使用  1:使用
    private int useStickerState = 0;  //标识是否使用贴纸  0:不使用  1:使用

    public MediaRenderEntity(){}

    /**
     * A null argument is ignored. An entry whose sticker code matches an existing one only copies
     * its extraInfo onto the existing entry, which keeps its place and other data. Otherwise the
     * new entry is appended.
     */
    public void addStickerCompressEntity(StickerCompressEntity stickerCompressEntity){
        if(stickerCompressEntity == null)  return;
        boolean isContains=false;
        for(StickerCompressEntity stickerCompressEntity1:stickerCompressEntityList){
            if(stickerCompressEntity1 !=null && stickerCompressEntity1.getStickerCode() == stickerCompressEntity.getStickerCode()){
                isContains = true;
                stickerCompressEntity1.setExtraInfo(stickerCompressEntity.getExtraInfo());
                break;
            }
        }
        if(!isContains){
            stickerCompressEntityList.add(stickerCompressEntity);
        }
    }

    /**
     * 获取贴纸hashcode总和 （贴纸图片的hashcode总和）
     */
    public int getStickerHashCode(){
        int hashCode = 0;
        if(stickerCompressEntityList!=null && stickerCompressEntityList.size()>0){
            for(StickerCompressEntity stickerCompressEntity:stickerCompressEntityList){
                if(stickerCompressEntity ==null) continue;
                hashCode += stickerCompressEntity.getStickerCode();
            }
        }
        return hashCode;
    }

    /**
     * 获取贴纸使用状态 0:不使用  1:使用
     */
    public int getUseStickerState() {
        int useStickerState = 0;
        if(stickerCompressEntityList!=null && stickerCompressEntityList.size()>0){
            for(StickerCompressEntity stickerCompressEntity:stickerCompressEntityList) {
                if(TextUtils.isEmpty(stickerCompressEntity.getText())){
                    useStickerState=1;
                    break;
                }
            }
        }
        return useStickerState;
    }

    public void setUseStickerState(int useStickerState) {
        this.useStickerState = useStickerState;
    }

    /**
     * 获取文本使用状态 0:不使用  1:使用
     */
    public int getUseTextState() {
        int useTextState = 0;
        if(stickerCompressEntityList!=null && stickerCompressEntityList.size()>0){
            for(StickerCompressEntity stickerCompressEntity:stickerCompressEntityList) {
                if(!TextUtils.isEmpty(stickerCompressEntity.getText())){
                    useTextState=1;
                    break;
                }
            }
        }
        return useTextState;
    }

    public void setUseTextState(int useTextState) {
        this.useTextState = useTextState;
    }

    /**
     * True when any non-null entry reports hasStickerMove; once it is true, the || skips calling
     * hasStickerMove on the remaining entries.
     */
    public boolean hasStickerRemove(){
        boolean hasStickerRemove = false;
        if(stickerCompressEntityList!=null && stickerCompressEntityList.size()>0){
            for(StickerCompressEntity stickerCompressEntity:stickerCompressEntityList)
            {
                if(stickerCompressEntity ==null) {
                    continue;
                }
                hasStickerRemove = hasStickerRemove || stickerCompressEntity.hasStickerMove();
            }
        }

        return hasStickerRemove;
    }

    /**
     * Removes every entry whose StickerVm equals the argument, not just the first one. Removing
     * through the iterator avoids a ConcurrentModificationException.
     */
    public void removeStickerCompressEntity(StickerVm stickerVm){
        if(stickerVm == null)  return;
        Iterator<StickerCompressEntity> itr = stickerCompressEntityList.iterator();
        while (itr.hasNext()) {
            StickerCompressEntity element = itr.next();
            if (stickerVm.equals(element.getStickerVm())) {
                itr.remove();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.editBitmapIn, flags);
        dest.writeParcelable(this.editBitmapOut, flags);
        dest.writeTypedList(this.stickerCompressEntityList);
        dest.writeInt(this.useTextState);
        dest.writeInt(this.useStickerState);
    }

    public MediaRenderEntity(Parcel in) {
        this.editBitmapIn = in.readParcelable(Rect.class.getClassLoader());
        this.editBitmapOut = in.readParcelable(Rect.class.getClassLoader());
        // Rebuilds the list through StickerCompressEntity's own CREATOR, so each entry must itself
        // be Parcelable.
        this.stickerCompressEntityList = in.createTypedArrayList(StickerCompressEntity.CREATOR);
        this.useTextState = in.readInt();
        this.useStickerState = in.readInt();
    }

    public static final Creator<MediaRenderEntity> CREATOR = new Creator<MediaRenderEntity>() {
        @Override
        public MediaRenderEntity createFromParcel(Parcel source) {
            return new MediaRenderEntity(source);
        }

        @Override
        public MediaRenderEntity[] newArray(int size) {
            return new MediaRenderEntity[size];
        }
    };

    public Rect getEditBitmapIn() {
        return editBitmapIn;
    }

    public Rect getEditBitmapOut() {
        return editBitmapOut;
    }

    /**
     * Returns the live list, so changes made by callers change this entity.
     */
    public List<StickerCompressEntity> getStickerCompressEntityList() {
        return stickerCompressEntityList;
    }
}
