package sticker.panel;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.sticker.StickerType;
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;

import java.util.ArrayList;
import java.util.List;

/**
 * The tooltip menu over a selected sticker: "duration" for every sticker, and "edit" for a text
 * sticker. A click hands the item to the listener; the menu closes on clear().
 */
public class StickerController {

    public interface StickerListener {
        void onStickerItemSelected(ToolTipMenuEntity entity, int position, StickerVm vm);

        void onStickerSelected(StickerVm vm);
    }

    private final Context context;
    private StickerListener listener;
    private String sceneId;
    private PopupWindow popup;

    public StickerController(Context context) {
        this.context = context;
    }

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    /** Shows the menu over the sticker's view inside [anchor]. */
    public void show(View anchor, StickerVm vm, AdaptRegion adaptRegion, int index) {
        clear();
        List<ToolTipMenuEntity> items = new ArrayList<>();
        items.add(new ToolTipMenuEntity(ToolTipMenuEntity.TYPE_DURATION, "Duration"));
        if (vm != null && vm.getType() == StickerType.Text.code) {
            items.add(new ToolTipMenuEntity(ToolTipMenuEntity.TYPE_EDIT_TEXT, "Edit"));
        }
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6000000);
        background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        menu.setBackground(background);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            ToolTipMenuEntity item = items.get(i);
            TextView text = new TextView(context);
            text.setText(item.getTitle());
            text.setTextColor(0xFFFFFFFF);
            text.setPadding(pad, pad, pad, pad);
            int position = i;
            text.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onStickerItemSelected(item, position, vm);
                }
            });
            menu.addView(text);
        }
        popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOnDismissListener(() -> {
            if (listener != null) {
                listener.onStickerSelected(vm);
            }
        });
        View sticker = vm == null ? null : vm.getStickerView();
        int x = sticker == null ? 0 : (int) sticker.getX();
        int y = sticker == null ? 0 : (int) sticker.getY();
        popup.showAsDropDown(anchor, x, y - anchor.getHeight());
    }

    public void clear() {
        if (popup != null) {
            PopupWindow current = popup;
            popup = null;
            current.setOnDismissListener(null);
            current.dismiss();
        }
    }
}
