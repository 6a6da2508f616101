package com.dalveren.sz.sysalia.draftbox;

import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraftBoxFunResult;

/**
 * Hears the outcome of a draft-box function (save, load, count, delete).
 */
public interface ISSZMediaDraftBoxFunCallback {
    void onResult(SSZMediaDraftBoxFunResult result);
}
