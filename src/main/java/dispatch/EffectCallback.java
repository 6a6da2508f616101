/*
 * Turns player status callbacks and effect events into numeric event codes, packing arguments into
 * a Bundle and posting them through CallbackDispatcher2. Values outside the handled cases post
 * nothing.
 */
package dispatch;

import android.os.Bundle;
import android.os.Handler;

import androidx.core.util.Pair;

import app.player2.PlayerCallback;

import com.dalveren.spmgaar.SPMGAbilitys;

import java.io.Serializable;

public class EffectCallback extends CallbackDispatcher2 implements PlayerCallback {

    public EffectCallback(final Handler handler) {
        super(handler);
    }

    @Override
    public void onStatusChanged(int status) {
        // Statuses 0 and 1 become 8001 and 8002. onProgressUpdate posts the negated codes for the
        // same statuses.
        if (status == 0) {
            dispatch(8001, null);
        } else if (status == 1) {
            dispatch(8002, null);
        }
    }

    @Override
    public void onProgressUpdate(int status) {
        if (status == 0) {
            dispatch(-8001, null);
        } else if (status == 1) {
            dispatch(-8002, null);
        }
    }

    @Override
    public void onSeekComplete(int i) {
        // Only 0 is reported.
        if (i == 0) {
            dispatch(-8003, null);
        }
    }

    public void notifyStatus(int status) {
        if (status == 1) {
            dispatch(8003, null);
        }
    }

    @Override
    public void onEvent(int eventAction, int beautyType, Object args) {
        // beautyType picks both the event code and the type args must have; a mismatch throws
        // ClassCastException.
        switch (beautyType) {
            case 1:
                Bundle bundle = new Bundle();
                bundle.putInt("ATYPE", beautyType);
                // args must be a non-null Long, since it is unboxed.
                bundle.putLong("ACTION", (Long) args);
                dispatch(9000, bundle);
                break;
            case 2:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("ATYPE", beautyType);
                bundle2.putSerializable("ACTION", (Serializable) args);

                // The only event here posted with a delay, 100 ms.
                dispatchDelayed(9001, bundle2, 100);
                break;
            case 3:
                // Unchecked cast: the Pair's element types are not checked until first and second
                // are unboxed below.
                Pair<Integer, Boolean> typeResult = (Pair<Integer, Boolean>) args;
                Bundle bundle3 = new Bundle();
                bundle3.putInt("key_beauty_type", typeResult.first);
                bundle3.putBoolean("key_beauty_state", typeResult.second);
                dispatch(9002, bundle3);
                break;
            case 4:
                SPMGAbilitys abilitys = (SPMGAbilitys) args;
                Bundle bundle4 = new Bundle();
                // Passes the abilities' value array and count.
                bundle4.putIntArray("key_beauty_abilitys", abilitys.mValues);
                bundle4.putInt("key_beauty_abilitys_count", abilitys.count);
                dispatch(9003, bundle4);
                break;
            case 5:
                dispatch(9004, null);
                break;
            case 6:
                dispatch(9005, null);
                break;
            case 7:
                dispatch(9006, null);
                break;
            case 8:
                // Cases 8 and 9 share the error-code key and differ in the string key and event
                // code.
                Pair<Integer, String> typeScore = (Pair<Integer, String>) args;
                Bundle bundleScore = new Bundle();
                // The error-code key ends in a space, and readers of 9007 and 9008 must use the
                // identical string.
                bundleScore.putInt("key_callback_error_code ", typeScore.first);
                bundleScore.putString("key_little_game_score", typeScore.second);
                dispatch(9007, bundleScore);
                break;
            case 9:
                Pair<Integer, String> typeErrors = (Pair<Integer, String>) args;
                Bundle bundleErrors = new Bundle();
                bundleErrors.putInt("key_callback_error_code ", typeErrors.first);
                bundleErrors.putString("key_little_game_info", typeErrors.second);
                dispatch(9008, bundleErrors);
                break;
            default:
                break;
        }
    }
}
