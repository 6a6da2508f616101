/*
 * Sticker renderer that wraps a TextStickerView. createView builds the view and must run before
 * any other method. bindSticker sizes the view from the edit info and hands the info on, while
 * showEmpty and setLoading control the view's alpha.
 */
package text.sticker;

import android.view.View;
import android.view.ViewGroup;

import com.dalveren.sz.sysalia.ui.activity.textsticker.TextEditInfo;
import app.editor.EditorHolder;
import app.sticker3.AbstractStickerView;
import app.sticker3.StickerHost;

public class TextStickerItem extends AbstractStickerView<TextEditInfo> {

    public TextStickerView textView;

    public boolean layerTypeSoftware;

    public boolean visible = true;

    public TextStickerItem(StickerHost context, boolean layerTypeSoftware) {
        super(context);
        this.layerTypeSoftware = layerTypeSoftware;
    }

    @Override
    public View createView() {
        textView = new TextStickerView(getContext());
        textView.setLayerTypeSoftware(layerTypeSoftware);
        ViewGroup containerView = EditorHolder.getInstance().getStickerLayer().getContainer();
        textView.setItemContainer(containerView);
        return textView;
    }

    /**
     * Relies on the view already having layout params. The info's width and height are also stored
     * on the view, so its onMeasure never measures smaller than them.
     */
    @Override
    public void bindSticker(TextEditInfo info) {
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = info.getWidth();
        layoutParams.height = info.getHeight();
        textView.setTextWidth(info.getWidth());
        textView.setTextHeight(info.getHeight());
        textView.setLayoutParams(layoutParams);
        ((TextStickerView) getView()).setInfo(info);
        EditorHolder.getInstance().bindStickerInfo(info);
    }

    @Override
    public void showEmpty() {
        visible = true;
        textView.setAlpha(1.0f);
    }

    /**
     * When loading, hiding waits 50 ms and is skipped if showEmpty has set visible back to true in
     * the meantime; when not loading, the view is hidden at once.
     */
    @Override
    public void setLoading(boolean loading) {
        visible = false;
        if (loading) {
            textView.postDelayed(this::fadeOutIfHidden, 50);
        } else {
            textView.setAlpha(0.0f);
        }
    }

    private void fadeOutIfHidden() {
        if (!visible) {
            textView.setAlpha(0.0f);
        }
    }
}
