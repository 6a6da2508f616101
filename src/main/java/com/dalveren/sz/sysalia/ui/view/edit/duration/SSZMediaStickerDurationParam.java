package com.dalveren.sz.sysalia.ui.view.edit.duration;

import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;

import java.io.Serializable;

/**
 * The SSZMediaStickerDurationParam values that its callers set and read. Serializable, as the sticker
 * duration pages receive their list in the Intent that starts them.
 */
public class SSZMediaStickerDurationParam implements Serializable {
    private StickerVm stickerVm;
    private TrimVideoParams trimVideoParams;

    public SSZMediaStickerDurationParam() {
    }

    public SSZMediaStickerDurationParam(StickerVm stickerVm, TrimVideoParams trimVideoParams) {
        this.stickerVm = stickerVm;
        this.trimVideoParams = trimVideoParams;
    }

    public StickerVm getStickerVm() {
        return stickerVm;
    }

    public TrimVideoParams getTrimVideoParams() {
        return trimVideoParams;
    }

    public void setTrimVideoParams(TrimVideoParams trimVideoParams) {
        this.trimVideoParams = trimVideoParams;
    }
}
