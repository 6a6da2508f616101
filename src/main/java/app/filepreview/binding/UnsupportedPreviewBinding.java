package app.filepreview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.R;

/**
 * Binding of unsupported_preview (a merge layout): inflated into the preview view, which is its root.
 */
public final class UnsupportedPreviewBinding implements ViewBinding {

    @NonNull
    private final ViewGroup rootView;

    @NonNull
    public final TextView fileName;

    @NonNull
    public final TextView fileSize;

    @NonNull
    public final TextView subtitleText;

    private UnsupportedPreviewBinding(@NonNull ViewGroup rootView, @NonNull TextView fileName,
                                      @NonNull TextView fileSize, @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static UnsupportedPreviewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        inflater.inflate(R.layout.unsupported_preview, parent);
        return new UnsupportedPreviewBinding(parent, parent.findViewById(R.id.file_name),
            parent.findViewById(R.id.file_size), parent.findViewById(R.id.subtitle_text));
    }
}
