package popup;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.sysalia.media.SSZLocalMediaFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The album pages' folder list, dropped down under the title: one row per folder (name and number
 * of items, the selected folder in bold). A click closes the popup and hands the folder to the
 * click listener. The folders come from the loader's folder cursor or as a list.
 */
public class FolderPopup extends PopupWindow {

    public interface OnFolderClickListener {
        void onItemClick(int position, SSZLocalMediaFolder folder);
    }

    private final List<SSZLocalMediaFolder> folders = new ArrayList<>();
    private final FolderAdapter adapter = new FolderAdapter();
    private OnFolderClickListener clickListener;
    private String selectedName;

    public FolderPopup(Context context) {
        super(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setClickListener(OnFolderClickListener listener) {
        this.clickListener = listener;
    }

    /** One folder per row of the loader's folder cursor. */
    public void bindCursor(Cursor cursor) {
        folders.clear();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                folders.add(SSZLocalMediaFolder.valueOf(cursor));
            } while (cursor.moveToNext());
        }
        adapter.notifyDataSetChanged();
    }

    /** Replaces the folders; the one named selectedName is shown as selected. */
    public void setFolders(ArrayList<SSZLocalMediaFolder> list, String selectedName) {
        folders.clear();
        if (list != null) {
            folders.addAll(list);
        }
        this.selectedName = selectedName;
        adapter.notifyDataSetChanged();
    }

    public void refreshLayout() {
        adapter.notifyDataSetChanged();
    }

    private class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SSZLocalMediaFolder folder = folders.get(position);
            TextView row = (TextView) holder.itemView;
            row.setText(folder.getName() + " (" + folder.getImageNum() + ")");
            row.setTypeface(null, folder.getName() != null && folder.getName().equals(selectedName) ? Typeface.BOLD : Typeface.NORMAL);
            row.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos < 0 || pos >= folders.size()) {
                    return;
                }
                SSZLocalMediaFolder clicked = folders.get(pos);
                selectedName = clicked.getName();
                dismiss();
                if (clickListener != null) {
                    clickListener.onItemClick(pos, clicked);
                }
            });
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }
    }
}
