/*
 * Supplies the current music and its metadata for reporting and for the priority checks in
 * MusicPanelHelper.
 */
package music.panel;

import com.dalveren.sz.sysalia.data.MusicInfo;

public interface MusicPanelSource {

    MusicInfo getMusicInfo();

    long getDurationMs();

    String getPageType();

    String getSongName();

    String getMusicId();

    int getPriority();

}
