package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.R;

/**
 * Binding of pdf_preview (a merge layout): inflated into the preview view, which is its root.
 */
public final class PdfPreviewBinding implements ViewBinding {

    @NonNull
    private final ViewGroup rootView;

    @NonNull
    public final TextView pageIndicator;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView recyclerView;

    private PdfPreviewBinding(@NonNull ViewGroup rootView, @NonNull TextView pageIndicator,
                              @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.pageIndicator = pageIndicator;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PdfPreviewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        inflater.inflate(R.layout.pdf_preview, parent);
        return new PdfPreviewBinding(parent, parent.findViewById(R.id.page_indicator),
            parent.findViewById(R.id.progress_bar), parent.findViewById(R.id.recycler_view));
    }
}
