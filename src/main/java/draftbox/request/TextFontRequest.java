/*
 * Makes sure that fonts used by the draft's text stickers are ready before the draft is reopened.
 * execute scans the stickers for a TextEditInfo whose font is not the default, and always starts
 * FontPickerHelper.prepareFonts on a background task. With no such font the request finishes with
 * 7 at once. Otherwise the font callback sets 7 on success or 6 on failure.
 */
package draftbox.request;

import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;
import com.dalveren.sz.sysalia.ui.activity.textsticker.TextEditInfo;
import com.dalveren.sz.sysalia.ui.view.edit.sticker.StickerCompressEntity;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

import app.app.task.pool.TaskExecutor2;
import app.log3.MediaLog;
import font.picker.FontPickerHelper;
import quaderio.EditPageModel;

public class TextFontRequest extends DraftBoxBaseRequest {
    private static final String TAG = "SSZDraftTextFontRequest";

    /**
     * Set before the background font task starts, and read by the callback to decide whether the
     * result matters.
     */
    public boolean hasTextFont = false;
    /**
     * The request holds the callback strongly while the callback refers back only weakly, so a
     * pending font load does not keep the request alive.
     */
    public FontDownloadCallback fontCallback = new FontDownloadCallback(this);

    public TextFontRequest(String draftId, EditPageModel model, DraftBoxNetworkHelper helper) {
        super(draftId, model, helper);
    }

    @Override
    public String getType() {
        return "textFont";
    }

    @Override
    public void execute() {
        if (draft != null && draft.getMediaRenderEntity() != null && draft.getMediaRenderEntity().getStickerCompressEntityList() != null && draft.getMediaRenderEntity().getStickerCompressEntityList().size() > 0) {
            for (StickerCompressEntity stickerEntity : draft.getMediaRenderEntity().getStickerCompressEntityList()) {
                final StickerVm stickerVm = stickerEntity.getStickerVm();
                if (stickerVm != null && stickerVm instanceof TextEditInfo) {
                    TextEditInfo info = (TextEditInfo) stickerVm;

                    // The scan stops at the first text sticker with a non-default font, since one
                    // is enough to require the fonts.
                    if (FontPickerHelper.INSTANCE.isNonDefaultFont(info)) {
                        hasTextFont = true;
                        break;
                    }
                }
            }
        }
        // Fonts are prepared even when no custom font is found; in that case the callback sees
        // hasTextFont false and sets no state.
        downloadFontPackages();

        MediaLog.logDebug(TAG, "hasTextFont=" + hasTextFont);
        if (!hasTextFont) {
            this.updateState(7, true);
        }
    }

    public void downloadFontPackages() {
        TaskExecutor2.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                MediaLog.logDebug(TAG, "downLoadFontPackages begin");
                FontPickerHelper.INSTANCE.prepareFonts(fontCallback);
                return null;
            }
        });
    }

    /**
     * A result that arrives after the request has been collected is ignored.
     */
    public static class FontDownloadCallback implements FontPickerHelper.FontLoadCallback {
        public WeakReference<TextFontRequest> ownerRef;

        public FontDownloadCallback(TextFontRequest request) {
            this.ownerRef = new WeakReference<>(request);
        }

        @Override
        public void onFailure() {
            MediaLog.logDebug(TAG, "downLoadFontPackages onFail");
            TextFontRequest textFontRequest = ownerRef.get();
            // The state is set only when a custom font was found, because otherwise execute has
            // already finished the request with 7.
            if (textFontRequest != null && textFontRequest.hasTextFont) {
                textFontRequest.updateState(6, true);
            }
        }

        @Override
        public void onSuccess() {
            MediaLog.logDebug(TAG, "downLoadFontPackages onSuccess");
            TextFontRequest textFontRequest = ownerRef.get();
            if (textFontRequest != null && textFontRequest.hasTextFont) {
                textFontRequest.updateState(7, true);
            }
        }
    }
}
