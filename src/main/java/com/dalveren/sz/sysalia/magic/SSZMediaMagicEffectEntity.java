/*
 * Wraps one magic effect's model together with per-screen state (download state, list position,
 * tab name, unzipped path, flags) so it can cross component boundaries as a Parcel or through Java
 * serialization. Most identity and download fields, such as id, name, zip URL and MD5, are read
 * and written straight through to the held SSZMediaMagicModel, while the rest live in this object.
 * A built-in config is derived from the model when the entity is built from a model or when a
 * model is copied in, and it is then carried through the parcel. Equality and hashing depend only
 * on the model's magic id, so two entities with the same id count as the same effect.
 */
package com.dalveren.sz.sysalia.magic;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.magic3.MagicAnalyzer;
import app.magic3.MagicConfigBuilder;

import com.dalveren.sz.sysalia.config.SSZMediaMagicModel;
import com.dalveren.sz.sysalia.data.SSZMediaGalleryBgInfo;

import java.io.Serializable;

@Keep
public class SSZMediaMagicEffectEntity implements Parcelable, Serializable {

    /**
     * Parcel rebuilds instances through the Parcel constructor below.
     */
    public static final Creator<SSZMediaMagicEffectEntity> CREATOR = new Creator<SSZMediaMagicEffectEntity>() {

        @Override
        public SSZMediaMagicEffectEntity createFromParcel(Parcel in) {
            return new SSZMediaMagicEffectEntity(in);
        }

        @Override
        public SSZMediaMagicEffectEntity[] newArray(int size) {
            return new SSZMediaMagicEffectEntity[size];
        }
    };
    /**
     * A fixed value keeps Java-serialized forms readable after this class's fields change.
     */
    private static final long serialVersionUID = 5798970931025080494L;
    /**
     * Getters and setters that delegate to this model with no null check throw
     * NullPointerException if it is null; both public non-Parcel constructors set it.
     */
    private SSZMediaMagicModel mediaMagicModel;     //魔法model
    private SSZMediaGalleryBgInfo mediaGalleryBgInfo;
    private int location;            //位置
    private int state;               //zip下载状态
    private String tabName;          //归属tab name
    private String magicPath;        //解压后的魔法路径
    private int magicType = 0;       //魔法类型
    /**
     * Filled lazily by getAlbumMediaType and never written to the parcel, so it starts at 0 again
     * after unparcelling and is recomputed from magicPath.
     */
    private int albumMediaType;
    private int cameraType = -1;                      // 相机拍摄状态
    private boolean isFromMagicRecommendation = false;
    private boolean shouldScrollToDefaultMagic;
    private boolean isDefaultMagic = false;              // 是否是默认魔法
    /**
     * Set by the model constructor and by copyMagicModel, left null by the no-arg constructor, and
     * not refreshed by setMediaMagicModel.
     */
    private @Nullable
    MagicEffectBuildInConfig magicConfig;
    private String magicScore;
    private String magicGameInfo;

    /**
     * magicConfig stays null here because no model data exists yet to build it from.
     */
    public SSZMediaMagicEffectEntity() {
        mediaMagicModel = new SSZMediaMagicModel();
    }

    public SSZMediaMagicEffectEntity(@NonNull SSZMediaMagicModel mediaMagicModel) {
        this.mediaMagicModel = mediaMagicModel;
        this.magicConfig = create99GameCoinConfigIfNeed(mediaMagicModel);
    }

    /**
     * Keeps the same model instance and passes the given model to its shallowCopy, then rebuilds
     * magicConfig from the result; does nothing when no model is held.
     */
    public void copyMagicModel(SSZMediaMagicModel mediaMagicModel) {
        if (this.mediaMagicModel != null) {
            this.mediaMagicModel.shallowCopy(mediaMagicModel);
            this.magicConfig = create99GameCoinConfigIfNeed(this.mediaMagicModel);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one side must
     * be added to the other at the same position, or every later read gets the wrong bytes.
     */
    public SSZMediaMagicEffectEntity(Parcel in) {
        mediaMagicModel = in.readParcelable(SSZMediaMagicModel.class.getClassLoader());
        mediaGalleryBgInfo = in.readParcelable(SSZMediaGalleryBgInfo.class.getClassLoader());
        location = in.readInt();
        state = in.readInt();
        tabName = in.readString();
        magicPath = in.readString();
        magicType = in.readInt();
        cameraType = in.readInt();
        // Booleans travel as ints, with any non-zero value read as true.
        isFromMagicRecommendation = in.readInt() != 0;
        shouldScrollToDefaultMagic = in.readInt() != 0;
        // The config is restored as written, not rebuilt from the model.
        magicConfig = in.readParcelable(MagicEffectBuildInConfig.class.getClassLoader());
        isDefaultMagic = in.readInt() != 0;

        magicScore = in.readString();
        magicGameInfo = in.readString();
    }

    @Nullable
    private static MagicEffectBuildInConfig create99GameCoinConfigIfNeed(SSZMediaMagicModel mediaMagicModel) {
            // Delegates entirely to MagicConfigBuilder, so whether the result is null depends on
            // that builder.
            return MagicConfigBuilder.buildInConfig(mediaMagicModel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mediaMagicModel, flags);
        dest.writeParcelable(mediaGalleryBgInfo, flags);
        dest.writeInt(location);
        dest.writeInt(state);
        dest.writeString(tabName);
        dest.writeString(magicPath);
        dest.writeInt(magicType);
        dest.writeInt(cameraType);
        dest.writeInt(isFromMagicRecommendation ? 1 : 0);
        dest.writeInt(shouldScrollToDefaultMagic ? 1 : 0);
        dest.writeParcelable(magicConfig, flags);
        dest.writeInt(isDefaultMagic ? 1 : 0);

        dest.writeString(magicScore);
        dest.writeString(magicGameInfo);
    }

    /**
     * Two entities are equal when their models report equal magic ids, whatever their state,
     * location or path.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof SSZMediaMagicEffectEntity)) {
            return false;
        }

        return this.getUuid().equals(((SSZMediaMagicEffectEntity) obj).getUuid());
    }

    @Override
    public int hashCode() {
        // Returns 0 when there is no model or the id is null, which keeps it consistent with
        // equals for matching ids.
        String uuid = mediaMagicModel == null ? null : getUuid();
        return uuid == null ? 0 : uuid.hashCode();
    }

    public String getCreatorId() {
        return mediaMagicModel.getCreatorId();
    }

    public void setCreatorId(String creatorId) {
        mediaMagicModel.setCreatorId(creatorId);
    }

    public String getImageUrl() {
        return mediaMagicModel.getMagicCoverUrl();
    }

    public void setImageUrl(String imageUrl) {
        mediaMagicModel.setMagicCoverUrl(imageUrl);
    }

    public int getMagicMode() {
        return mediaMagicModel.getMagicType();
    }

    public void setMagicMode(int type) {
        mediaMagicModel.setMagicType(type);
    }

    public int getAlbumMediaType() {
        // A value of 0 is treated as not yet computed, so if the analyzer itself returns 0 the XML
        // under magicPath is read again on every call.
        if (albumMediaType == 0 && !TextUtils.isEmpty(magicPath)) {
            albumMediaType = MagicAnalyzer.getFilterTypeFromXml(magicPath);
        }

        return albumMediaType;
    }

    public String getMagicPath() {
        return magicPath;
    }

    public void setMagicPath(String magicPath) {
        this.magicPath = magicPath;
    }

    public String getName() {
        return mediaMagicModel.getMagicName();
    }

    public String getTriggerToast() {
        if (mediaMagicModel == null) {
            return null;
        }
        return mediaMagicModel.getTriggerToast();
    }

    public String getTriggerGifUrl() {
        if (mediaMagicModel == null) {
            return null;
        }
        return mediaMagicModel.getTriggerGifUrl();
    }

    public String getFileName() {
        // Takes the text after the last slash, for example "a/b/c.zip" gives "c.zip"; a URL with
        // no slash gives "".
        return getZipUrl().contains("/") ? getZipUrl().substring(getZipUrl().lastIndexOf("/") + 1) : "";
    }

    public void setName(String name) {
        mediaMagicModel.setMagicName(name);
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public boolean isShouldScrollToDefaultMagic() {
        return shouldScrollToDefaultMagic;
    }

    public void setShouldScrollToDefaultMagic(boolean shouldScrollToDefaultMagic) {
        this.shouldScrollToDefaultMagic = shouldScrollToDefaultMagic;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTabId() {
        return mediaMagicModel.getMagicTabId();
    }

    public void setTabId(String tabId) {
        mediaMagicModel.setMagicTabId(tabId);
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getUuid() {
        return mediaMagicModel.getMagicId();
    }

    public void setUuid(String uuid) {
        mediaMagicModel.setMagicId(uuid);
    }

    public String getZipMd5() {
        return mediaMagicModel.getMagicZipMD5();
    }

    public void setZipMd5(String zipMd5) {
        mediaMagicModel.setMagicZipMD5(zipMd5);
    }

    public String getZipUrl() {
        return mediaMagicModel.getMagicZipUrl();
    }

    public void setZipUrl(String zipUrl) {
        mediaMagicModel.setMagicZipUrl(zipUrl);
    }

    public boolean hasDownloaded() {
        // Only state 4 counts as downloaded; any other value set through setState does not.
        return this.state == 4;
    }

    public SSZMediaMagicModel getMediaMagicModel() {
        return mediaMagicModel;
    }

    public void setMediaMagicModel(SSZMediaMagicModel mediaMagicModel) {
        this.mediaMagicModel = mediaMagicModel;
    }

    public SSZMediaGalleryBgInfo getMediaGalleryBgInfo() {
        return mediaGalleryBgInfo;
    }

    public void setMediaGalleryBgInfo(SSZMediaGalleryBgInfo mediaGalleryBgInfo) {
        this.mediaGalleryBgInfo = mediaGalleryBgInfo;
    }

    /**
     * Gives a label for model magic types 1, 2, 3 and 5; any other type, and a missing model,
     * gives "".
     */
    public String getMagicTypeStr() {
        if (mediaMagicModel == null) {
            return "";
        }
        switch (mediaMagicModel.getMagicType()) {
            case 1:
                return "Sense Time";
            case 2:
                return "MMU body";
            case 3:
                return "MMU Head";
            case 5:
                return "MMC";
            default:
                return "";
        }
    }

    public boolean isMMCCoinGame() {
        // True only when the model's magic type is 5 and its effect type is 2; false without a
        // model.
        return mediaMagicModel != null
                && mediaMagicModel.getMagicType() == 5
                && mediaMagicModel.getMagicEffectType() == 2;
    }

    public String getMusicId() {
        if (mediaMagicModel == null) {
            return null;
        }
        return mediaMagicModel.getMusicId();
    }

    /**
     * Reads the model's type, not the magicType field, which is only parcelled and printed;
     * returns -1 when there is no model.
     */
    public int getMagicType() {
        if (mediaMagicModel == null) {
            return -1;
        }
        return mediaMagicModel.getMagicType();
    }

    /**
     * The gallery background, scroll flag, config, score and game info are not printed.
     */
    @Override
    public String toString() {
        return "SSZMediaMagicEffectEntity{" +
                "mediaMagicModel=" + mediaMagicModel +
                ", location=" + location +
                ", state=" + state +
                ", tabName='" + tabName + '\'' +
                ", magicPath='" + magicPath + '\'' +
                ", magicType=" + magicType +
                ", cameraType=" + cameraType +
                ", isFromMagicRecommendation=" + isFromMagicRecommendation +
                ", isDefaultMagic=" + isDefaultMagic +
                '}';
    }

    public boolean isFromMagicRecommendation() {
        return isFromMagicRecommendation;
    }

    public void setFromMagicRecommendation(boolean fromMagicRecommendation) {
        isFromMagicRecommendation = fromMagicRecommendation;
    }

    public boolean isDefaultMagic() {
        return isDefaultMagic;
    }

    public void setDefaultMagic(boolean defaultMagic) {
        isDefaultMagic = defaultMagic;
    }

    public int getNeedUnzip() {
        // Returns 0 only for model type 1; every other type, and a missing model, gives 1.
        if (mediaMagicModel != null && mediaMagicModel.getMagicType() == 1) {
            return 0;
        } else {
            return 1;
        }
    }

    public @Nullable MagicEffectBuildInConfig getMagicConfig() {
        return magicConfig;
    }

    public String getMagicScore() {
        // A null score is replaced by "" and stored, so callers never get null from this getter.
        if (magicScore == null) magicScore = "";
        return magicScore;
    }

    public void setMagicScore(String magicScore) {
        this.magicScore = magicScore;
    }

    public String getMagicGameInfo() {
        // Same null-to-empty rule as getMagicScore.
        if (magicGameInfo == null) magicGameInfo = "";
        return magicGameInfo;
    }

    public void setMagicGameInfo(String magicGameInfo) {
        this.magicGameInfo = magicGameInfo;
    }
}
