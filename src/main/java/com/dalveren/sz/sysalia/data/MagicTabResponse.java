/*
 * Holds the "magic_tabs" list from a JSON response, mapped by Gson through the SerializedName
 * annotation, with plain accessors for that list.
 */
package com.dalveren.sz.sysalia.data;

import androidx.annotation.Keep;

import com.dalveren.sz.sysalia.magic.SSZMediaMagicTable;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public class MagicTabResponse implements Serializable {

    @SerializedName("magic_tabs")
    public List<SSZMediaMagicTable> magicTabs;

    public List<SSZMediaMagicTable> getMagicTabs() {
        return magicTabs;
    }

    public void setMagicTabs(List<SSZMediaMagicTable> magicTabs) {
        this.magicTabs = magicTabs;
    }

}
