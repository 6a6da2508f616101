/*
 * Groups a name, a list of sticker duration trim parameters and a list of sticker view models; the
 * constructor keeps the passed lists by reference, without copying.
 */
package renrino;

import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;
import com.dalveren.sz.sysalia.ui.view.edit.duration.SSZMediaStickerDurationParam;

import java.util.List;

public class StickerDurationConfig {
    //设置一个名字
    public String name;

    //设置多少个trimdata
    public List<SSZMediaStickerDurationParam> trimParams;

    public List<StickerVm> stickers;

    public StickerDurationConfig(String name, List<SSZMediaStickerDurationParam> trimParams, List<StickerVm> stickers) {
        this.name = name;
        this.trimParams = trimParams;
        this.stickers = stickers;
    }
}
