/*
 * Describes one media job through getters for stitch audio, source tag, render settings, video
 * info, file paths, voiceovers, a serializable entity and a duet entity, plus computeMd5.
 */
package app.media.edit;

import com.dalveren.sz.sysalia.data.SSZMediaVideoInfo;
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData;
import com.dalveren.sz.sysalia.data.SSZStitchAudioEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaRenderEntity;
import com.dalveren.sz.player.bean.MediaDuetEntity;

import java.io.IOException;
import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public interface MediaJobSource {
    SSZStitchAudioEntity getStitchAudio();

    String getFromSource();

    MediaRenderEntity getRenderEntity();

    SSZMediaVideoInfo getVideoInfo();

    List<String> getPaths();

    List<SSZMediaVoiceoverData> getVoiceovers();

    /**
     * Callers must handle IO and hashing failures, which implementations are allowed to throw.
     */
    void computeMd5() throws IOException, NoSuchAlgorithmException;

    Serializable getEntity();

    MediaDuetEntity getDuetEntity();
}
