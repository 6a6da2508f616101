/*
 * Shows a popup hint anchored to a sticker, labelled by sticker type, and logs an impression event
 * each time it is shown. The constructor builds a StickerTextView and places its root in a
 * StickerPopup. A tap on that view reaches notifyComplete through a weak reference and calls the
 * CompleteListener. show stores the sticker and region index, updates the label, asks the popup to
 * show, then reports the event with the sourceId set earlier.
 */
package textsticker.ui;

import android.content.Context;
import android.view.View;

import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.sticker.StickerType;
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;
import com.dalveren.sz.sysalia.ui.activity.textsticker.TextEditInfo;

import java.lang.ref.WeakReference;

import app.ids.ColorRes2;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;
import dorvaria.StickerPopup;

import com.google.gson.JsonObject;

public class TextStickerController {
    public StickerVm sticker;
    public CompleteListener listener;
    public Context context;
    public StickerTextView view;
    public StickerPopup presenter;
    public Tracker tracker;
    public int regionIndex;
    public String sourceId;

    public TextStickerController(Context context) {
        this.context = context;
        initPresenters();
    }

    /**
     * Clearing sticker makes getSticker return null until the next show.
     */
    public void dismiss() {
        sticker = null;

        if (presenter.isShowing()) {
            presenter.dismiss();
        }
    }

    public final void notifyComplete() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    public final void initPresenters() {
        tracker = MediaTracker.getTrackingClient();
        view = new StickerTextView(context);
        view.setCallback(new WeakClickListener(this));

        presenter = new StickerPopup(context, ColorRes2.text_sticker_popup);
        presenter.setContent(view.getRootView());
    }

    /**
     * Holds the controller weakly, so the view's listener does not keep it reachable; once the
     * controller is collected, taps do nothing.
     */
    public static class WeakClickListener implements StickerTextView.ClickListener {
        public final WeakReference<TextStickerController> reference;

        public WeakClickListener(TextStickerController controller) {
            reference = new WeakReference<>(controller);
        }

        @Override
        public void onClick() {
            if (reference.get() != null) {
                reference.get().notifyComplete();
            }
        }
    }

    /**
     * Reads the sticker field, so show must store it first. A Text-typed sticker is cast to
     * TextEditInfo to read its text and must be one; other types report the sticker id instead.
     */
    public final void reportEvent(int stickerType) {
        JsonObject eventParams = new JsonObject();
        if (stickerType == StickerType.Text.code) {
            eventParams.addProperty("text_content", ((TextEditInfo) sticker).getText());
            eventParams.addProperty("text_accumulate", sticker.accumulate);
            tracker.trackTextHintImpression(sourceId, "video", regionIndex, eventParams);
        } else {
            eventParams.addProperty("sticker_id", sticker.id);
            eventParams.addProperty("sticker_accumulate", sticker.accumulate);
            tracker.trackStickerToolHintImpression(sourceId, "video", regionIndex, eventParams);
        }
    }

    public void show(View anchor, StickerVm sticker, AdaptRegion adaptRegion, int regionIndex) {
        this.regionIndex = regionIndex;
        this.sticker = sticker;
        view.updateText(sticker.getType());
        presenter.showDelayed(anchor, sticker.getStickerView(), sticker, 3F, adaptRegion);
        // Runs after sticker and regionIndex are stored, since reportEvent reads both.
        reportEvent(sticker.getType());
    }

    public StickerVm getSticker() {
        return sticker;
    }

    public boolean isShowing() {
        return presenter.isShowing();
    }

    public void setListener(CompleteListener listener) {
        this.listener = listener;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public interface CompleteListener {
        void onComplete();
    }
}
