/*
 * Maps PlayerListener callbacks to numeric event codes chosen by position 0 or 1, and also by the
 * size value for size and buffer changes. Combinations that are not handled post nothing, and no
 * event carries a Bundle.
 */
package dispatch;

import android.os.Handler;

import app.log3.MediaLog;
import app.mediacodec.PlayerListener;

public class EncoderCallback extends CallbackDispatcher2 implements PlayerListener {

    public EncoderCallback(final Handler handler) {
        super(handler);
    }

    @Override
    public void onStopped(int position) {
        // Only position 1 is reported.
        if (position == 1) {
            dispatch(-8008, null);
        }
    }

    @Override
    public void onPaused(int position) {
        if (position == 0) {
            dispatch(-8010, null);
        } else if (position == 1) {
            dispatch(-8009, null);
        }
    }

    @Override
    public void onResumed(int position) {
        if (position == 0) {
            dispatch(-8015, null);
        } else if (position == 1) {
            dispatch(-8014, null);
        }
    }

    @Override
    public void onSizeChanged(int position, int size) {
        // Position 0 accepts sizes 8 and 4. Position 1 treats 1 as hardware encoding and 0 or 2 as
        // software encoding, as its logs state.
        if (position == 0) {
            if (size == 8) {
                dispatch(8006, null);
            } else if (size == 4) {
                dispatch(8007, null);
            }
        } else if (position == 1) {
            if (size == 1) {
                MediaLog.logDebug("VIVIEN", "setup Video HardWare Encode");
                dispatch(8004, null);
            } else if ((size == 0) || (size == 2)) {
                MediaLog.logDebug("VIVIEN", "setup Video Soft Encode");
                dispatch(8005, null);
            }
        }
    }

    @Override
    public void onBufferUpdate(int position, int size) {
        // Mirrors onSizeChanged with the negated codes and no logging.
        if (position == 0) {
            if (size == 8) {
                dispatch(-8006, null);
            } else if (size == 4) {
                dispatch(-8007, null);
            }
        } else if (position == 1) {
            if (size == 1) {
                dispatch(-8004, null);
            } else if ((size == 0) || (size == 2)) {
                dispatch(-8005, null);
            }
        }
    }

    @Override
    public void onSeek(int position) {
        // Position 0 maps to 8015 and position 1 to 8014, the positive forms of onResumed's codes.
        if (position == 0) {
            dispatch(8015, null);
        } else if (position == 1) {
            dispatch(8014, null);
        }
    }

    @Override
    public void onError(int errorcode) {
        // The error code is not passed on, so every error posts 8008.
        dispatch(8008, null);
    }

    @Override
    public void onCompleted() {
        dispatch(8009, null);
    }

    @Override
    public void onRelease(int position) {
        if (position == 0) {
            dispatch(8010, null);
        } else if (position == 1) {
            dispatch(8011, null);
        }
    }
}
