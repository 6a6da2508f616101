/*
 * Chooses how a failed song-list request is shown on the main thread: a full failure view for the
 * first or default load, or an end-of-list footer plus toast for a later page.
 */
package com.dalveren.sz.sysalia.music;

import ids.StringIds;
import app.log3.MediaLog;
import app.ui2.ToastUtils;

public class MusicListFailTask implements Runnable {
    public final MusicListCallback callback;

    public MusicListFailTask(MusicListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Requesting is cleared even on this early return; otherwise every later list or category
        // load would be skipped by the guard.
        if (callback.fragment.getActivity() == null || callback.fragment.getActivity().isFinishing()) {
            callback.fragment.requesting = false;
            return;
        }
        MediaLog.logDebug("SSZRemoteMusicFragment", "Load default music musicList fail");
        // A default load always shows the full failure view. A load-more on page 1 does too, but
        // on page 2 or later the songs already shown stay and only the footer changes.
        if (callback.isDefaultLoad) {
            callback.fragment.showLoadFailed();
        } else {
            if (callback.fragment.pageNumber == 1) {
                callback.fragment.showLoadFailed();
            } else {
                callback.fragment.listAdapter.showNoMore();
                ToastUtils.showShortToastWithIconById(callback.fragment.getActivity(), StringIds.IDS_NO_MORE_MUSIC);
            }
        }
        callback.fragment.requesting = false;
    }
}
