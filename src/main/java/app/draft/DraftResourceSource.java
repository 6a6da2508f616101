/*
 * Asynchronous lookups that turn a draft's saved resource list into typed models: stickers,
 * magics, music and transitions. Each result is delivered through a non-null ResultCallback.
 */
package app.draft;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.config.SSZMediaMagicModel;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZTransitionEffectModel;
import com.dalveren.sz.sysalia.draftbox.data.SSZDraftBoxResource;
import com.dalveren.sz.sysalia.ui.view.edit.sticker.SSZMediaStickerModel;

import java.util.List;

import app.capture.marker.ResultCallback;

public interface DraftResourceSource {

    void getStickers(List<SSZDraftBoxResource> resourceList,
                     @NonNull ResultCallback<List<SSZMediaStickerModel>> callback);

    /**
     * The only lookup that takes an extra argument, a target width, alongside the resource list.
     */
    void getMagics(List<SSZDraftBoxResource> resourceList,
                   int targetWidth,
                   @NonNull ResultCallback<List<SSZMediaMagicModel>> callback);

    void getMusic(List<SSZDraftBoxResource> resourceList,
                  @NonNull ResultCallback<List<MusicInfo>> callback);

    void getTransitions(List<SSZDraftBoxResource> resourceList,
                        @NonNull ResultCallback<List<SSZTransitionEffectModel>> callback);
}
