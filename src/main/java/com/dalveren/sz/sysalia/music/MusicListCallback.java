package com.dalveren.sz.sysalia.music;

import callback.ResultCallback;
import task.TaskExecutor2;

/**
 * Moves list results onto the main thread (they touch the fragment's views). isDefaultLoad decides how a failure is shown.
 */
public class MusicListCallback implements ResultCallback {
    public final SSZRemoteMusicFragment fragment;
    public final boolean isDefaultLoad;

    @Override
    public void onSuccess(Object data, String message) {
        TaskExecutor2.getInstance().postOnMain(new MusicListSuccessTask(this, data));
    }

    @Override
    public void onError(int code, String msg) {
        TaskExecutor2.getInstance().postOnMain(new MusicListFailTask(this));
    }

    public MusicListCallback(SSZRemoteMusicFragment fragment, boolean isDefaultLoad) {
        this.fragment = fragment;
        this.isDefaultLoad = isDefaultLoad;
    }
}
