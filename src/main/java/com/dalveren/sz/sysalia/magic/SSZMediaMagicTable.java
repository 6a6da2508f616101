/*
 * Holds one magic tab's display name and id, which Gson fills from the JSON keys "name" and "id".
 * It can be passed between components as a Parcel or through Java serialization.
 */
package com.dalveren.sz.sysalia.magic;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class SSZMediaMagicTable implements Parcelable, Serializable {

    public static final Creator<SSZMediaMagicTable> CREATOR = new Creator<SSZMediaMagicTable>() {

        @Override
        public SSZMediaMagicTable createFromParcel(Parcel in) {
            return new SSZMediaMagicTable(in);
        }

        @Override
        public SSZMediaMagicTable[] newArray(int size) {
            return new SSZMediaMagicTable[size];
        }
    };

    /**
     * Gson maps the JSON key "name" to this field; renaming the field does not change the key.
     */
    @SerializedName("name")
    private String magicName;

    /**
     * Gson maps the JSON key "id" to this field.
     */
    @SerializedName("id")
    private String magicTabId;

    /**
     * Gson uses a no-arg constructor when one exists, and both fields stay null until they are set
     * or deserialized.
     */
    public SSZMediaMagicTable() {
        super();
    }

    /**
     * Reads the name first, then the id, in the same order writeToParcel writes them; swapping
     * either side swaps the two values.
     */
    public SSZMediaMagicTable(Parcel in) {
        magicName = in.readString();
        magicTabId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(magicName);
        dest.writeString(magicTabId);
    }

    public String getMagicName() {
        return magicName;
    }

    public void setMagicName(String magicName) {
        this.magicName = magicName;
    }

    public String getMagicTabId() {
        return magicTabId;
    }

    public void setMagicTabId(String magicTabId) {
        this.magicTabId = magicTabId;
    }

    @Override
    public String toString() {
        return "SSZMediaMagicEffectTabEntity{" +
                "name='" + magicName + '\'' +
                ", id='" + magicTabId + '\'' +
                '}';
    }

}
