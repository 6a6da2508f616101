/*
 * Applies a successful song-list page on the main thread, converting the response models into
 * MusicInfo items and restoring the previous selection on them. Page 1 replaces the adapter's list
 * and later pages append to it. Each non-null response moves the fragment's paging state on:
 * pageNumber, pageContext and whether the load-more footer keeps showing. Once the list holds
 * songs, a connectivity receiver is created and registered.
 */
package com.dalveren.sz.sysalia.music;

import app.log3.MediaLog;

import com.dalveren.sz.sysalia.config.SSZMediaMusicListResponseModel;
import com.dalveren.sz.sysalia.data.MusicInfo;

import java.util.ArrayList;

public class MusicListSuccessTask implements Runnable {
    public final MusicListCallback callback;
    public final Object data;

    public MusicListSuccessTask(MusicListCallback callback, Object data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        // Requesting is reset before returning so the guard does not block later loads.
        if (callback.fragment.getActivity() == null || callback.fragment.getActivity().isFinishing()) {
            callback.fragment.requesting = false;
            return;
        }
        MediaLog.logDebug("SSZRemoteMusicFragment", "Load default music musicList success");
        // On page 1 this hides the loading and failure views that showLoading or showLoadFailed
        // turned on.
        if (callback.fragment.pageNumber == 1) {
            callback.fragment.hideStatusViews();
        }

        SSZMediaMusicListResponseModel responseModel = (SSZMediaMusicListResponseModel) data;
        if (responseModel != null && responseModel.getMusicList() != null) {
            ArrayList<MusicInfo> musicInfoList = callback.fragment.downloadManager.toMusicInfoList(responseModel.getMusicList());
            // This runs before the list is replaced or appended, so restoreSelection reads the old
            // list size when it computes playingPosition.
            callback.fragment.restoreSelection(musicInfoList);
            if (callback.fragment.pageNumber == 1) {
                callback.fragment.musicAdapter.setMusicList(musicInfoList);
            } else {
                callback.fragment.musicAdapter.appendMusicList(musicInfoList);
            }
            // This is incremented for any non-null response, so after page 1 lands pageNumber is 2
            // and later failures take the no-more path in MusicListFailTask.
            callback.fragment.pageNumber++;
            // If the conversion yields null, pageContext keeps its old value and the footer stops
            // offering more loads.
            if (musicInfoList != null){
                callback.fragment.pageContext = responseModel.getPageContext();
                callback.fragment.listAdapter.setShowLoading(responseModel.isHasMore());
            }else{
                callback.fragment.listAdapter.setShowLoading(false);
            }
            callback.fragment.reportExposure();
        } else {
            // With no usable response, the next request is sent with an empty page context.
            callback.fragment.pageContext = "";
        }
        // The receiver is made at most once per fragment, and only after a page has put songs in
        // the adapter. The null check stops a second instance from being created.
        if (callback.fragment.networkReceiver == null && !callback.fragment.musicAdapter.getMusicList().isEmpty()) {
            callback.fragment.createNetworkReceiver();
            callback.fragment.registerNetworkReceiver();
        }
        callback.fragment.requesting = false;
    }
}
