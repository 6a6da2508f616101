/*
 * Wraps a downloadable transition effect: its model, a local effectPath and an int state.
 * getEffectJsonPath and getEffectResPath build file paths under effectPath, inserting the folder
 * name of the ratio that TransitionEffectUtils.findClosestScreenRatio returns for the video's
 * width and height, and using effectPath directly when there is no ratio or the name is empty.
 * getFileName takes the last segment of the model's zip URL, and the id, name and cover URL
 * getters read through to the model, which must be non-null for them.
 */
package com.dalveren.sz.sysalia.effects;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dalveren.sz.sysalia.data.SSZTransitionEffectModel;

import java.io.File;
import java.io.Serializable;

import app.files.StringUtils;

@Keep
public class SSZTransitionEffectEntity implements Parcelable, Serializable {
    private static final long serialVersionUID = 8810314013011621986L;

    private int state;
    private String effectPath;
    private SSZTransitionEffectModel transitionEffectModel;

    public SSZTransitionEffectEntity(SSZTransitionEffectModel transitionEffectModel) {
        this.transitionEffectModel = transitionEffectModel;
    }

    public String getEffectJsonPath(int videoWidth, int videoHeight) {

        TransitionEffectUtils.ScreenRatio ratio =
                TransitionEffectUtils.findClosestScreenRatio(videoWidth, videoHeight, effectPath, false);
        // Stays empty when no ratio is found, which selects the path without a subfolder below.
        String folderName = "";
        if(ratio != null){
            folderName = ratio.folderName;
        }
        StringBuilder jsonPath = new StringBuilder();
        // With a folder the result is effectPath/folder/data.json, e.g. effectPath "fx" and folder
        // "r1" give "fx/r1/data.json" on a '/' separator; otherwise "fx/data.json".
        if (!TextUtils.isEmpty(folderName)) {
            jsonPath.append(effectPath);
            jsonPath.append(File.separator);
            jsonPath.append(folderName);
            jsonPath.append(File.separator);
            jsonPath.append("data.json");
        } else {
            jsonPath.append(effectPath);
            jsonPath.append(File.separator);
            jsonPath.append("data.json");
        }
        return jsonPath.toString();
    }

    public String getEffectResPath(int videoWidth, int videoHeight) {

        TransitionEffectUtils.ScreenRatio ratio =
                TransitionEffectUtils.findClosestScreenRatio(videoWidth, videoHeight, effectPath, false);
        String folderName = "";
        if(ratio != null){
            folderName = ratio.folderName;
        }

        // Returns effectPath itself, with no trailing separator, when no folder applies; otherwise
        // effectPath/folder, e.g. "fx/r1".
        if (StringUtils.isEmpty(folderName)) {
            return effectPath;
        }

        StringBuilder jsonPath = new StringBuilder();
        jsonPath.append(effectPath);
        jsonPath.append(File.separator);
        jsonPath.append(folderName);
        return jsonPath.toString();
    }

    public String getFileName() {
        // Takes the text after the last '/', e.g. "a/b/c.zip" gives "c.zip"; a URL with no '/' or
        // one ending in '/' gives "". A null model or URL throws NullPointerException.
        String fileName = transitionEffectModel.getEffectZipUrl().contains("/") ?
                transitionEffectModel.getEffectZipUrl().substring(transitionEffectModel.getEffectZipUrl().lastIndexOf("/") + 1) : "";
        return fileName;
    }

    @Override
    public String toString() {
        return "SSZTransitionEffectEntity{" +
                "state=" + state +
                ", effectPath='" + effectPath + '\'' +
                ", transitionEffectModel=" + transitionEffectModel +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor: state, effectPath, model.
        dest.writeInt(state);
        dest.writeString(effectPath);
        dest.writeParcelable(transitionEffectModel, flags);
    }

    public static final Creator<SSZTransitionEffectEntity> CREATOR = new Creator<SSZTransitionEffectEntity>() {
        @Override
        public SSZTransitionEffectEntity createFromParcel(Parcel in) {
            return new SSZTransitionEffectEntity(in);
        }

        @Override
        public SSZTransitionEffectEntity[] newArray(int size) {
            return new SSZTransitionEffectEntity[size];
        }
    };

    /**
     * Used by CREATOR; reads fields in writeToParcel's order and loads the model through its own
     * class loader.
     */
    public SSZTransitionEffectEntity(Parcel in) {
        state = in.readInt();
        effectPath = in.readString();
        transitionEffectModel = in.readParcelable(SSZTransitionEffectModel.class.getClassLoader());
    }

    public String getEffectId() {
        return transitionEffectModel.getEffectId();
    }

    public String getEffectPath() {
        return effectPath;
    }

    public String getImageUrl() {
        return transitionEffectModel.getEffectCoverUrl();
    }

    public String getName() {
        return transitionEffectModel.getEffectName();
    }

    public int getState() {
        return state;
    }

    public SSZTransitionEffectModel getTransitionEffectModel() {
        return transitionEffectModel;
    }

    public void setEffectPath(String effectPath) {
        this.effectPath = effectPath;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTransitionEffectModel(SSZTransitionEffectModel transitionEffectModel) {
        this.transitionEffectModel = transitionEffectModel;
    }

}
