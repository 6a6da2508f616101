/*
 * Builds an inflated view that shows a sticker-type label and reports taps on its root. The
 * constructor inflates the layout at once, so textView and rootView are set before any other call.
 * updateText picks the text or emoji string by type, and a tap calls whichever ClickListener is
 * set at that moment.
 */
package textsticker.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalveren.sz.sysalia.sticker.StickerType;

import app.ids.StringRes2;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.resources.ResourceUtils;

public class StickerTextView {

    public interface ClickListener {
        void onClick();
    }


    public TextView textView;
    public View rootView;
    public Context context;
    public ClickListener callback;

    public StickerTextView(Context context) {
        this.context = context;
        initView();
    }

    /**
     * Every type other than Text, including unknown codes, gets the emoji label.
     */
    public String textForType(int stickerType) {
        if (stickerType == StickerType.Text.code) {
            return ResourceUtils.getString(StringRes2.media_sdk_sticker_type_text);
        } else {
            return ResourceUtils.getString(StringRes2.media_sdk_sticker_type_emoji);
        }
    }

    public final void initView() {
        rootView = LayoutInflater.from(context).inflate(ResourceIds.ssz_view_include_text_sticker, null, false);
        textView = rootView.findViewById(ViewIds.sticker_text_tv);
        // callback is read at tap time, so setCallback takes effect even after construction.
        rootView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick();
            }
        });
    }

    public View getRootView() {
        return rootView;
    }

    public void setCallback(ClickListener callback) {
        this.callback = callback;
    }

    public void updateText(int stickerType) {
        textView.setText(textForType(stickerType));
    }
}
