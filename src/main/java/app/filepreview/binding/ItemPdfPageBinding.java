package app.filepreview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.filepreview.pdf.AspectRatioImageView;
import com.dalveren.foody.driver.R;

/**
 * Binding of item_pdf_page: one page of the PDF preview, its image view the root.
 */
public final class ItemPdfPageBinding implements ViewBinding {

    @NonNull
    public final AspectRatioImageView page;

    private ItemPdfPageBinding(@NonNull AspectRatioImageView page) {
        this.page = page;
    }

    @Override
    @NonNull
    public View getRoot() {
        return page;
    }

    @NonNull
    public static ItemPdfPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_pdf_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemPdfPageBinding((AspectRatioImageView) root);
    }
}
