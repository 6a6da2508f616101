/*
 * Record-sound tool that, on finish, hides itself and disables the tool the wrapper returns for
 * code 101 and the current media type. On release, it re-derives its own visibility and re-enables
 * that tool.
 */
package app.recordtool;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import app.log3.MediaLog;

public class RecordSoundToolView extends BaseToolView {

    public RecordSoundToolView(Context context) {
        this(context, null);
    }

    public RecordSoundToolView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordSoundToolView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setToolIconEnabled(boolean enabled) {
        if (toolWrapper != null) {
            // Looks up a sibling tool by the current type code and the fixed code 101. A missing
            // wrapper or a missing tool makes this a no-op.
            BaseToolView toolView = toolWrapper.getToolView(
                    getTypeForName(toolWrapper.getMediaType()), 101
            );

            if (toolView != null) {
                toolView.setEnabled(enabled);
            }
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        MediaLog.logDebug("SSZRecordSoundToolView", "onRecordStart");
        setToolIconEnabled(false);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        MediaLog.logDebug("SSZRecordSoundToolView", "onIdleState");
        setToolIconEnabled(true);
    }
}
