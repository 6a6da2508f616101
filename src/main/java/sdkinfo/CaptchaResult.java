package sdkinfo;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import chat.ui.binding.ChatItemBinding;
import chatitem.ChatItem;

/**
 * The SDK-versions list: every row bound through its layout's ChatItemBinding; filter keeps the rows
 * whose text holds the typed text (case aside), an empty text shows them all.
 */
public class CaptchaResult extends RecyclerView.Adapter<CaptchaResult.Holder> {

    private final List<ChatItem> all = new ArrayList<>();
    private final List<ChatItem> shown = new ArrayList<>();
    private String query = "";

    public void showVersions(List<ChatItem> versions) {
        all.clear();
        all.addAll(versions);
        filter(query);
    }

    public void filter(String text) {
        query = text == null ? "" : text;
        String needle = query.toLowerCase(Locale.ROOT);
        shown.clear();
        for (ChatItem item : all) {
            if (needle.isEmpty() || item.toString().toLowerCase(Locale.ROOT).contains(needle)) {
                shown.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ChatItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                AppConfigProvider.ITEM_LAYOUT, parent, false);
        return new Holder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.binding.setItem(shown.get(position));
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ChatItemBinding binding;

        Holder(ChatItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
