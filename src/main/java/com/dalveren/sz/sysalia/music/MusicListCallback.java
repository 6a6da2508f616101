package com.dalveren.sz.sysalia.music;

import callback.ResultCallback;
import task.TaskExecutor;

/**
 * Moves list results onto TaskExecutor. isDefaultLoad decides how a failure is shown.
 */
public class MusicListCallback implements ResultCallback {
    public final SSZRemoteMusicFragment fragment;
    public final boolean isDefaultLoad;

    @Override
    public void onSuccess(Object data, String message) {
        TaskExecutor.instance().execute(new MusicListSuccessTask(this, data));
    }

    @Override
    public void onError(int code, String msg) {
        TaskExecutor.instance().execute(new MusicListFailTask(this));
    }

    public MusicListCallback(SSZRemoteMusicFragment fragment, boolean isDefaultLoad) {
        this.fragment = fragment;
        this.isDefaultLoad = isDefaultLoad;
    }
}
