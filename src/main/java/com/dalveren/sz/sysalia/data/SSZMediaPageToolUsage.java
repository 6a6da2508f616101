package com.dalveren.sz.sysalia.data;

import com.dalveren.sz.sysalia.data.BeautyInfo;
import java.util.List;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.sysalia.config.SSZMediaMagicModel;
import com.dalveren.sz.sysalia.ui.view.edit.sticker.StickerCompressEntity;
import com.dalveren.sz.sysalia.ui.fragment.TrackDataBySegment;

/**
 * The SSZMediaPageToolUsage values that its callers set and read.
 */
public class SSZMediaPageToolUsage {
    private List<BeautyInfo> beautyV2Infos;
    private SSZMediaMagicModel lastUsedMagicModel;
    private MusicInfo lastUsedMusicInfo;
    private List<String> magic;
    private SSZMediaMagicEffectEntity magicInfo;
    private int mediaType;
    private int musicPriority;
    private float[] speedInfo;
    private List<StickerCompressEntity> stickerInfoList;
    private TrackDataBySegment trackDataBySegment;
    private List<SSZMediaMagicModel> usedMagicModels;
    private int text;
    private List<String> sticker;
    private List<String> transitionEffects;

    public void setBeautyV2Infos(List<BeautyInfo> beautyV2Infos) {
        this.beautyV2Infos = beautyV2Infos;
    }

    public void setLastUsedMagicModel(SSZMediaMagicModel lastUsedMagicModel) {
        this.lastUsedMagicModel = lastUsedMagicModel;
    }

    public MusicInfo getLastUsedMusicInfo() {
        return lastUsedMusicInfo;
    }

    public List<String> getMagic() {
        return magic;
    }

    public void setMagic(List<String> magic) {
        this.magic = magic;
    }

    public SSZMediaMagicEffectEntity getMagicInfo() {
        return magicInfo;
    }

    public void setMagicInfo(SSZMediaMagicEffectEntity magicInfo) {
        this.magicInfo = magicInfo;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMusicPriority() {
        return musicPriority;
    }

    public void setMusicPriority(int musicPriority) {
        this.musicPriority = musicPriority;
    }

    public void setTrackDataBySegment(TrackDataBySegment trackDataBySegment) {
        this.trackDataBySegment = trackDataBySegment;
    }

    public void setSpeedInfo(float[] speedInfo) {
        this.speedInfo = speedInfo;
    }

    public float[] getSpeedInfo() {
        return speedInfo;
    }

    public List<StickerCompressEntity> getStickerInfoList() {
        return stickerInfoList;
    }

    public TrackDataBySegment getTrackDataBySegment() {
        return trackDataBySegment;
    }

    public List<SSZMediaMagicModel> getUsedMagicModels() {
        return usedMagicModels;
    }

    public void setUsedMagicModels(List<SSZMediaMagicModel> usedMagicModels) {
        this.usedMagicModels = usedMagicModels;
    }

    public void setLastUsedMusicInfo(MusicInfo lastUsedMusicInfo) {
        this.lastUsedMusicInfo = lastUsedMusicInfo;
    }

    /** 1 when a text sticker was used on the page. */
    public int getText() {
        return text;
    }

    public void setText(int text) {
        this.text = text;
    }

    /** The ids of the (non-text) stickers used. */
    public List<String> getSticker() {
        return sticker;
    }

    public void setSticker(List<String> sticker) {
        this.sticker = sticker;
    }

    public void setStickerInfoList(List<StickerCompressEntity> stickerInfoList) {
        this.stickerInfoList = stickerInfoList;
    }

    /** The ids of the transition effects used. */
    public List<String> getTransitionEffects() {
        return transitionEffects;
    }

    public void setTransitionEffects(List<String> transitionEffects) {
        this.transitionEffects = transitionEffects;
    }
}
