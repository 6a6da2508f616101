package com.dalveren.sz.sysalia.ui.view.edit;

import android.text.TextUtils;

import com.dalveren.sz.sysalia.effects.SSZTransitionEffectData;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.sysalia.edit.FinalBooleanBox;
import app.sysalia.edit.MediaEditFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The edit page's pages (one MediaEditFragment, with its EditLayer, per picked media) and which of
 * them is shown; the bottom bar's menus act on the current one through it.
 */
public class MediaPickEditViewManager {
    public final List<MediaEditFragment> fragments = new ArrayList<>();
    public int currentIndex = 0;
    public String jobId;

    public MediaPickEditViewManager(String jobId) {
        this.jobId = jobId;
    }

    /** The ids of the transition effects in use, in list order, each once. */
    public static ArrayList<String> getTransitionEffectIds(List<SSZTransitionEffectData> effects) {
        ArrayList<String> ids = new ArrayList<>();
        if (effects == null) {
            return ids;
        }
        for (SSZTransitionEffectData effect : effects) {
            if (effect != null && !TextUtils.isEmpty(effect.getEffectId()) && !ids.contains(effect.getEffectId())) {
                ids.add(effect.getEffectId());
            }
        }
        return ids;
    }

    public void setFragments(List<MediaEditFragment> pages) {
        fragments.clear();
        fragments.addAll(pages);
        currentIndex = Math.max(0, Math.min(currentIndex, fragments.size() - 1));
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getEntityCount() {
        return fragments.size();
    }

    public String getJobId() {
        return jobId;
    }

    public MediaEditFragment getFragment(int index) {
        return index >= 0 && index < fragments.size() ? fragments.get(index) : null;
    }

    public EditLayer getCurrentLayer() {
        MediaEditFragment fragment = getFragment(currentIndex);
        return fragment == null ? null : fragment.getEditLayer();
    }

    public MediaEditBottomBarEntity getCurrentEntity() {
        MediaEditFragment fragment = getFragment(currentIndex);
        return fragment == null ? null : fragment.getEntity();
    }

    /** Writes the page's stickers into the entity's render data (before a menu opens another screen). */
    public void handleEditLayer(int index, MediaEditBottomBarEntity entity, boolean forceTrim) {
        MediaEditFragment fragment = getFragment(index);
        if (fragment == null || entity == null || fragment.getEditLayer() == null) {
            return;
        }
        fragment.getEditLayer().fillRenderEntity(entity, forceTrim);
    }

    public boolean isCurrentMuted() {
        MediaEditBottomBarEntity entity = getCurrentEntity();
        return entity != null && entity.isMute();
    }

    /** Mutes or unmutes the current video; its fragment applies it to the player's video track. */
    public void setMute2(boolean muted) {
        MediaEditBottomBarEntity entity = getCurrentEntity();
        if (entity != null) {
            entity.setMute(muted);
        }
        EventBus.getDefault().post(new FinalBooleanBox(muted));
    }

    public boolean checkFileDeleted(String path) {
        return TextUtils.isEmpty(path) || !new File(path).exists();
    }

    public void pauseAll() {
        for (MediaEditFragment fragment : fragments) {
            fragment.pausePlayback();
        }
    }

    public void release() {
        for (MediaEditFragment fragment : fragments) {
            fragment.release();
        }
        fragments.clear();
    }
}
