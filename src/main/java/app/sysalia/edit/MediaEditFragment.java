/*
 * Base fragment for one media item in the editor; createFragment chooses the video or image
 * subclass from the entity type. newInstance packs EditFragmentArgs into a Bundle. onViewCreated
 * then, in a fixed order, observes the view model and restores the Bundle into it. It then adds
 * the EditLayer to the root FrameLayout, loads the preview and binds the entity, job id, params
 * and itself to the layer. The layer instance is kept across detach and reattach: detachEditLayer
 * returns it in an EditSnapshot and attachEditLayer reuses it. The PickEditView methods here are
 * empty or return fixed defaults.
 */
package app.sysalia.edit;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.ids.ViewIds;
import app.ids3.MediaEditEffectBuilder;
import app.media.audio.AudioTrackInfo;
import app.mediaedit.state.EditFragmentArgs;
import app.mediaedit.state.MediaEditViewModel;
import sticker.cache.StickerCompressor;

import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.edit.EditLayer;
import com.dalveren.sz.sysalia.ui.view.edit.SSZMediaVideoEditFragment;

public abstract class MediaEditFragment extends Fragment implements PickEditView {
    /**
     * NewInstanceFactory.create builds a new instance that is not held in any ViewModelStore, so
     * its state lives only as long as this fragment object. initArguments refills it from the
     * arguments Bundle.
     */
    public final MediaEditViewModel viewModel = new ViewModelProvider.NewInstanceFactory().create(MediaEditViewModel.class);


    public EditLayer editLayer;

    public EditLayer getEditLayer() {
        return editLayer;
    }

    public MediaEditBottomBarEntity getEntity() {
        return viewModel.getEditBottomBarEntity();
    }

    /**
     * Writes the keys that initArguments later passes to the view model's restoreFromBundle.
     */
    public static MediaEditFragment newInstance(EditFragmentArgs fragmentArgs) {
        MediaEditFragment fragment = createFragment(fragmentArgs);

        Bundle args = new Bundle();

        args.putSerializable("key_edit_media_params", fragmentArgs.editMediaParams);
        args.putInt("key_uiWidth", fragmentArgs.uiWidth);
        args.putInt("key_uiHeight", fragmentArgs.uiHeight);

        args.putSerializable("key_adapt_region", fragmentArgs.adaptRegion);
        args.putString("key_identifyId", fragmentArgs.identifyId);

        args.putSerializable("EditBottomBarEntity", fragmentArgs.editBottomBarEntity);
        args.putInt("KEY_POSITION", fragmentArgs.position);

        fragment.setArguments(args);
        return fragment;
    }

    public void initArguments() {
        viewModel.restoreFromBundle(getArguments());
    }

    public void loadPreview() {
    }

    public void onPositionChanged(int position) {
    }

    public void applyMagicEffect(SSZMediaMagicEffectEntity magicEffectEntity) {
        viewModel.setMagicEffect(magicEffectEntity);
    }

    public void setEditLayer(EditLayer editLayer) {
        this.editLayer = editLayer;
    }

    public EditSnapshot detachEditLayer() {
        EditSnapshot editSnapshot = null;

        // Only a layer that exists and has children is detached; otherwise the method returns null
        // and the layer stays in place.
        if (editLayer != null && editLayer.getChildCount() > 0) {
            editSnapshot = new EditSnapshot();

            MediaEditBottomBarEntity entity = viewModel.getEditBottomBarEntity();
            if(entity != null) {
                editSnapshot.setPath(entity.getPath());
            }

            ((ViewGroup)editLayer.getParent()).removeView(editLayer);

            // The layer is still referenced by this fragment's editLayer field as well as by the
            // snapshot, so a later attachEditLayer reuses this same instance.
            editSnapshot.setEditLayer(editLayer);
        }
        return editSnapshot;
    }

    public void observeViewModel() {
        // Both observers are bound to the view lifecycle and only trigger onDataRefreshed.
        // getViewLifecycleOwner throws before the view exists, so this runs from onViewCreated.
        viewModel.magicEffectLiveData.observe(getViewLifecycleOwner(), this::onMagicEffectChanged);

        viewModel.trimmerLiveData.observe(getViewLifecycleOwner(), this::onTrimmerChanged);
    }

    private void onMagicEffectChanged(SSZMediaMagicEffectEntity magicEffectEntity) {
        onDataRefreshed();
    }

    private void onTrimmerChanged(SSZTrimmerEntity trimmerEntity) {
        onDataRefreshed();
    }

    public void onKeepSoundChanged(boolean keepSound) {
    }


    public void onEditOptionChanged(StickerCompressor option) {
    }

    public void attachEditLayer(FrameLayout container) {
        EditLayer editLayer = this.editLayer;
        // The layer is created only on the first attach and gets a fixed id, ViewIds.editLayer.
        if (editLayer == null) {
            editLayer = new EditLayer(getContext());
            int layerId = ViewIds.editLayer;
            editLayer.setId(layerId);
        }
        this.editLayer = editLayer;

        // A reused layer may still sit in another parent, and addView throws for a child that
        // already has one, so it is removed first.
        if (editLayer.getParent() instanceof ViewGroup) {
            ((ViewGroup) editLayer.getParent()).removeView(editLayer);
        }
        // Adds the layer so it fills the container, since -1 is MATCH_PARENT.
        container.addView(editLayer, new FrameLayout.LayoutParams(-1, -1));
    }

    public void bindEditLayer() {

        MediaEditBottomBarEntity entity = getEntity();

        // Binding is skipped when there is no entity or no layer.
        if (entity == null) {
            return;
        }

        EditLayer editLayer = this.editLayer;
        if (editLayer == null) {
            return;
        }

        editLayer.setJobId(entity.getJobId());
        editLayer.setEntity(entity);
        // Hands this fragment to the layer as its PickEditView.
        editLayer.setPickEditView(this);
        editLayer.setEditMediaParams(viewModel.getEditMediaParams());
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observeViewModel();
        initArguments();
        attachEditLayer((FrameLayout) view);
        loadPreview();
        bindEditLayer();
    }

    public static MediaEditFragment createFragment(EditFragmentArgs fragmentArgs) {
        // Video entities get SSZMediaVideoEditFragment, and every other entity gets
        // ImageEditFragment.
        boolean video = MediaEditEffectBuilder.isVideoType(fragmentArgs.editBottomBarEntity);

        return video ? new SSZMediaVideoEditFragment() : new ImageEditFragment();
    }

    public void applyMusicPath(String path) {
        // Stores the path as the view model's identify id, which getJobId returns.
        viewModel.setIdentifyId(path);
    }

    public void applyTrimmerHolder(TrimmerHolder trimmerHolder) {
        // A null holder is ignored, but a holder with a null trimmerEntity is still passed on.
        if (trimmerHolder != null) {
            viewModel.setTrimmerEntity(trimmerHolder.trimmerEntity);
        }
    }

    public void onDataRefreshed() {
    }

    @Override
    public void pausePlayback() {

    }

    @Override
    public void resumePlayback() {

    }

    @Override
    public void setOriginalVolume(float v) {
    }

    @Override
    public long getCurrentPosition() {
        // Always 0 in this base class.
        return 0;
    }

    @Override
    public String getJobId() {
        // Returns the view model's identify id, the value that applyMusicPath sets.
        return viewModel.getIdentifyId();
    }

    @Override
    public void setEntity(MediaEditBottomBarEntity entity) {

    }
    @Override
    public void setVideoVolume(float volume) {

    }

    @Override
    public void setOverlay(AudioTrackInfo track) {

    }

    @Override
    public void setMusicVolume(float volume) {

    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void release() {

    }
}
