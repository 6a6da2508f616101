/*
 * Mutable wrapper around one SSZTrimmerEntity, read by MediaEditFragment.applyTrimmerHolder.
 */
package app.sysalia.edit;

import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;

public class TrimmerHolder {
    public SSZTrimmerEntity trimmerEntity;
}
