/*
 * Shows a fixed list of nine voice effects in a RecyclerView and keeps exactly one of them
 * selected. Clicking an item's icon reads the position stored in its tag and passes it to
 * selectPosition. selectPosition moves the selected flag, redraws the old and new rows and tells
 * the listener. selectByType selects by effect type without telling the listener. selectedIndex
 * and each entity's selected flag stay in step, starting with index 0, the normal effect,
 * selected.
 */
package solvirio;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.sysalia.vioceeffect.SSZMediaVoiceEffectEntity;
import com.dalveren.sz.sysalia.widget.SSZMarqueeTextView;

import app.ids.ColorRes2;
import app.ids.DrawableRes2;
import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class VoiceEffectAdapter extends RecyclerView.Adapter<VoiceEffectAdapter.ItemViewHolder> implements View.OnClickListener {
    /**
     * Starts at 0, matching the first entity, which is the only one created with its selected flag
     * set.
     */
    public int selectedIndex;
    public final List<SSZMediaVoiceEffectEntity> effects;
    public VoiceEffectSelectListener listener;
    public final Context context;

    public VoiceEffectAdapter(Context context) {
        this.context = context;
        effects = new ArrayList<>();
        // Types run from 0 to 8 and equal the list positions, so a type and its index are the same
        // number here.
        effects.add(new SSZMediaVoiceEffectEntity(0, DrawableRes2.ic_voice_effect_normal,  context.getString(StringRes2.voice_effect_normal), true));
        effects.add(new SSZMediaVoiceEffectEntity(1, DrawableRes2.ic_voice_effect_multi2single, context.getString(StringRes2.voice_effect_multi2single)));
        effects.add(new SSZMediaVoiceEffectEntity(2, DrawableRes2.ic_voice_effect_chorus, context.getString(StringRes2.voice_effect_chorus)));
        effects.add(new SSZMediaVoiceEffectEntity(3, DrawableRes2.ic_voice_effect_fading, context.getString(StringRes2.voice_effect_fading)));
        effects.add(new SSZMediaVoiceEffectEntity(4, DrawableRes2.ic_voice_effect_echo, context.getString(StringRes2.voice_effect_echo)));
        effects.add(new SSZMediaVoiceEffectEntity(5, DrawableRes2.ic_voice_effect_changed_voice, context.getString(StringRes2.voice_effect_changed_voice)));
        effects.add(new SSZMediaVoiceEffectEntity(6, DrawableRes2.ic_voice_effect_deep_voice, context.getString(StringRes2.voice_effect_deep_voice)));
        effects.add(new SSZMediaVoiceEffectEntity(7, DrawableRes2.ic_voice_effect_chorus_v1, context.getString(StringRes2.voice_effect_chorus_v1)));
        effects.add(new SSZMediaVoiceEffectEntity(8, DrawableRes2.ic_voice_effect_chorus_v2, context.getString(StringRes2.voice_effect_chorus_v2)));
    }

    /**
     * Returns the position of the first entity whose type matches, or -1 when none does, and
     * selects it without calling the listener. For example, type 4 gives position 4 with the list
     * built in the constructor.
     */
    public int selectByType(int type) {
        int selectIndex = -1;
        if (effects != null) {
            for (int i = 0, size = effects.size(); i < size; i++) {
                SSZMediaVoiceEffectEntity entity = effects.get(i);
                if (entity != null && entity.getType() == type) {
                    selectIndex = i;
                    break;
                }
            }
            if (selectIndex >= 0) {
                selectPosition(selectIndex, false);
            }
        }

        return selectIndex;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.item_voice_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.icon.setImageResource(effects.get(position).getIconRes());
        holder.name.setText(effects.get(position).getName());
        // onClick reads the position back from this tag. It is set again on every bind because
        // holders are recycled for other positions.
        holder.icon.setTag(position);
        // The selected row scrolls its name as a marquee with no fading edge, and other rows show
        // a fading edge instead. Both branches set every property, so a recycled holder carries no
        // styling over.
        if (effects.get(position).isSelect()) {
            holder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.name.setHorizontalFadingEdgeEnabled(false);
            holder.selectedIndicator.setVisibility(View.VISIBLE);
            holder.name.setTextColor(ContextCompat.getColor(context, ColorRes2.voice_effect_text_selected));
        } else {
            holder.name.setEllipsize(null);
            holder.name.setHorizontalFadingEdgeEnabled(true);
            holder.selectedIndicator.setVisibility(View.INVISIBLE);
            holder.name.setTextColor(ContextCompat.getColor(context, ColorRes2.voice_effect_text_normal));
        }
        holder.icon.setOnClickListener(this);
    }

    /**
     * Returns early when index is already selected, so clicking it again sends no second
     * notification. Otherwise it clears the old flag, sets the new one and notifies both rows so
     * onBindViewHolder restyles them. selectedIndex is updated before the listener runs. index
     * must be a valid position.
     */
    public final void selectPosition(int index, boolean shouldNotifyListener) {
        if (selectedIndex == index) {
            return;
        }

        effects.get(selectedIndex).setSelect(false);
        effects.get(index).setSelect(true);
        notifyItemChanged(selectedIndex);
        notifyItemChanged(index);
        selectedIndex = index;
        if (listener != null && shouldNotifyListener) {
            listener.onEffectSelected(effects.get(index));
        }
    }

    @Override
    public void onClick(View v) {
        // The tag holds the position boxed as an Integer by onBindViewHolder; the cast unboxes it.
        int index = (int) v.getTag();
        selectPosition(index, true);
    }

    /**
     * Returns the adapter's own list, so changes made through it change what is shown.
     */
    @NonNull
    public List<SSZMediaVoiceEffectEntity> getEffects() {
        return effects;
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    public void setListener(VoiceEffectSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the three views once per inflated row, so binding does not search for them again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public SSZMarqueeTextView name;
        public View selectedIndicator;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.iv_voice_effect_icon);
            name = itemView.findViewById(ViewIds.tv_voice_effect_name);
            selectedIndicator = itemView.findViewById(ViewIds.v_voice_effect_selected);
        }
    }
}
