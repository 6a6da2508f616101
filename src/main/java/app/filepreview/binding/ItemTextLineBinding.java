package app.filepreview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.R;

/**
 * Binding of item_text_line: one line of a text file's preview, its text view the root.
 */
public final class ItemTextLineBinding implements ViewBinding {

    @NonNull
    public final TextView textLine;

    private ItemTextLineBinding(@NonNull TextView textLine) {
        this.textLine = textLine;
    }

    @Override
    @NonNull
    public View getRoot() {
        return textLine;
    }

    @NonNull
    public static ItemTextLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_text_line, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemTextLineBinding((TextView) root);
    }
}
