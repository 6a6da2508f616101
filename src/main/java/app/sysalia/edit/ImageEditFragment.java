/*
 * Edit screen for still images. It inflates its layout, places the preview image view inside the
 * edit-layer container, and loadPreview passes the entity's path to EditImageHelper.
 * MediaEditFragment.onViewCreated runs attachEditLayer before loadPreview, so previewImage is
 * found before an image is loaded into it.
 */
package app.sysalia.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.ids.ResourceIds;
import app.ids.ViewIds;

import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

public class ImageEditFragment extends MediaEditFragment {

    public AppCompatImageView previewImage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = ResourceIds.imageEditLayout;
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void loadPreview() {
        MediaEditBottomBarEntity entity = getEntity();
        // With no entity yet, the preview stays empty.
        if (entity == null) {
            return;
        }
        String path = entity.getPath();
        EditImageHelper.loadImageInto(previewImage, path);
    }

    @Override
    public void attachEditLayer(FrameLayout container) {
        super.attachEditLayer(container);
        // Looked up inside the container after the edit layer has been added to it.
        previewImage = container.findViewById(ViewIds.previewImage);
        int width = viewModel.getUiWidth();
        int height = viewModel.getUiHeight();
        FrameLayout.LayoutParams layoutParams;
        // A positive UI height gives a fixed width by height; otherwise the view fills the
        // container, since -1 is MATCH_PARENT. Width is not checked.
        if (height > 0) {
            layoutParams = new FrameLayout.LayoutParams(width, height);
        } else {
            layoutParams = new FrameLayout.LayoutParams(-1, -1);
        }
        previewImage.setLayoutParams(layoutParams);
    }

}
