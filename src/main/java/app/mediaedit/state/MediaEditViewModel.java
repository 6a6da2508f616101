/*
 * Holds the media edit screen's state as plain fields plus two LiveData streams that publish
 * magic-effect and trimmer changes after storing them in editBottomBarEntity. Start and end
 * positions are read from the trimmer entity with fallbacks. LiveData.setValue must run on the
 * main thread, so both setters belong there.
 */
package app.mediaedit.state;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

import app.ids3.PlayerTagUtils;

public class MediaEditViewModel extends ViewModel {
    public int uiWidth;
    public int uiHeight;
    public EditMediaParams editMediaParams;
    public MediaEditBottomBarEntity editBottomBarEntity;
    public int position;
    public String identifyId;
    public AdaptRegion adaptRegion;

    public MutableLiveData<SSZMediaMagicEffectEntity> magicEffectLiveData = new MutableLiveData<>();
    public MutableLiveData<SSZTrimmerEntity> trimmerLiveData = new MutableLiveData<>();

    /**
     * A null editBottomBarEntity is tolerated; the effect is then only published, not stored.
     */
    public void setMagicEffect(SSZMediaMagicEffectEntity effect) {
        if (editBottomBarEntity != null) {
            editBottomBarEntity.setMagicEffectEntity(effect);
        }
        magicEffectLiveData.setValue(effect);
    }

    public void setTrimmerEntity(SSZTrimmerEntity trimmerEntity) {
        // editBottomBarEntity must already be set. Unlike setMagicEffect there is no null check,
        // so a null entity throws before observers are notified.
        editBottomBarEntity.setTrimmerEntity(trimmerEntity);

        // sync the audio trim parameters to the music info of editBottomBarEntity
        MusicInfo musicInfo = editBottomBarEntity.getMusicInfo();
        // If either side is missing, the old trimAudioParams stay on musicInfo, and trimmerEntity
        // is only dereferenced when musicInfo exists.
        if (musicInfo != null && trimmerEntity.getTrimAudioParams() != null) {
            musicInfo.trimAudioParams = trimmerEntity.getTrimAudioParams();
        }
        trimmerLiveData.setValue(trimmerEntity);
    }

    public long getEndPosition() {
        if (editBottomBarEntity == null) return 0;

        SSZTrimmerEntity trimmerEntity = editBottomBarEntity.getTrimmerEntity();
        // Fallbacks in order: no entity gives 0, no trimmer or no TrimVideoParams gives the full
        // duration, else getChooseRightTime. For example, duration 15000 with no trimmer returns
        // 15000.
        if (trimmerEntity == null) return editBottomBarEntity.getDuration();
        TrimVideoParams trimVideoParams = editBottomBarEntity.getTrimmerEntity().getTrimVideoParams();
        long endPosition = trimVideoParams == null ? editBottomBarEntity.getDuration()
                : trimVideoParams.getChooseRightTime();
        return endPosition;
    }

    public long getStartPosition() {
        // No null check on editBottomBarEntity here, so call only after it is set; without a
        // trimmer the start is 0.
        SSZTrimmerEntity trimmerEntity = editBottomBarEntity.getTrimmerEntity();
        long startPosition = 0;
        if (trimmerEntity != null) {
            startPosition = trimmerEntity.getVideoStartTime();
        }
        return startPosition;
    }

    public final void clearState() {
        editBottomBarEntity = null;
        uiHeight = uiWidth = position = 0;
        editMediaParams = null;
        adaptRegion = null;
    }

    public void restoreFromBundle(Bundle bundle) {
        // Clearing first means a null bundle leaves zeros and nulls instead of stale state, while
        // identifyId keeps its old value.
        clearState();
        if (bundle == null) return;

        editBottomBarEntity = bundle.getParcelable("EditBottomBarEntity");
        uiWidth = bundle.getInt("key_uiWidth");
        uiHeight = bundle.getInt("key_uiHeight");
        identifyId = bundle.getString("key_identifyId", "");
        adaptRegion = (AdaptRegion) bundle.getSerializable("key_adapt_region");
        editMediaParams = (EditMediaParams) bundle.getSerializable("key_edit_media_params");
        // Keys must match the saved bundle exactly, including the differently styled
        // EditBottomBarEntity and KEY_POSITION. Missing ints read as 0 and missing objects as
        // null.
        position = bundle.getInt("KEY_POSITION", 0);
    }

    public void setIdentifyId(String identifyId) {
        this.identifyId = identifyId;
    }

    public AdaptRegion getAdaptRegion() {
        return adaptRegion;
    }

    public EditMediaParams getEditMediaParams() {
        return editMediaParams;
    }

    public MediaEditBottomBarEntity getEditBottomBarEntity() {
        return editBottomBarEntity;
    }

    public String getIdentifyId() {
        return identifyId;
    }

    public String getPositionLabel() {
        return PlayerTagUtils.getPlayerTagForIndex(position);
    }

    public int getUiHeight() {
        return uiHeight;
    }

    public int getUiWidth() {
        return uiWidth;
    }
}
