/*
 * Defines what media adapters call for selection: limits, counts and per-path selection index,
 * plus select, unselect and preview actions.
 */
package media.picker.adapter;

import com.dalveren.sz.sysalia.media.SSZLocalMedia;

public interface MediaSelectionCallback {

    int getMaxSelectNum();

    void select(SSZLocalMedia media, int position);

    void unselect(SSZLocalMedia media, int position);

    void preview(SSZLocalMedia media, int position);

    boolean isPathSelected(String path);

    boolean canSelect(SSZLocalMedia media);

    int getTotalSelectCount();

    int getSelectedIndex(String path);
}
