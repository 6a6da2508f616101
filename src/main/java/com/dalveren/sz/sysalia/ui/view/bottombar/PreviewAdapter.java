/*
 * Turns MediaEditBottomBarEntity items into square thumbnail cells with a duration label and a
 * selection marker. onBindViewHolder sizes each thumbnail from the screen width, loads an image
 * file or a video frame through SSZMediaImageLoader, and formats the template time.
 * selectedPosition decides which cell shows the marker, and setSelectedPosition rebinds all cells
 * only when it changes. Taps on a thumbnail go to bottomEventCallBack, which
 * MediaTemplatePreviewBottomBarView sets.
 */
package com.dalveren.sz.sysalia.ui.view.bottombar;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

import app.ids.DrawableRes2;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.files.DisplayUtils;
import app.log3.MediaLog;
import listadapter.BaseListAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PreviewAdapter extends BaseListAdapter<MediaEditBottomBarEntity> {

    /**
     * Starts at 0, so the first cell is marked until another position is selected.
     */
    public int selectedPosition = 0;

    public PreviewAdapter(Context context) {
        super(context);
    }

    /**
     * Points both list fields of the base adapter at the same list, with no notify; callers notify
     * afterwards.
     */
    public void setEntities(ArrayList<MediaEditBottomBarEntity> entities) {
        items = dataList = entities;
    }

    public void setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition != selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PreviewViewHolder(inflater.inflate(ResourceIds.c_item_media_preview, parent, false));
    }

    public final String toFileUri(String path) {
        if (!path.startsWith("file://")) {
            return "file://" + path;
        }
        return path;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        PreviewViewHolder viewHolder = (PreviewViewHolder) holder;
        final MediaEditBottomBarEntity entity = dataList.get(position);
        // Fits about 5.2 cells into the screen width minus 96 dp. On a 1080 px screen at density
        // 3: (1080 - 288) / 5.2 = 152.3, rounded to 152 px, used for both width and height.
        int height = Math.round((DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 96)) / 5.2f);

        ViewGroup.LayoutParams lp = viewHolder.thumbnail.getLayoutParams();
        lp.width = height;
        lp.height = height;
        viewHolder.thumbnail.setLayoutParams(lp);

        loadThumbnail(viewHolder.thumbnail, entity, position, "kkkkkk");
        // Divides the value by 1000, rounding up to one decimal: 1234 gives ceil(12.34) = 13, then
        // 1.3, shown as "1.3s"; 1200 stays "1.2s".
        String templatePredefinedTimeString = new DecimalFormat("#0.0")
                .format((float) Math.ceil(entity.getTemplatePredefinedTime() / 100d) / 10f) + "s";
        MediaLog.logInfo("PreviewMediaAdapter","templatePredefinedTimeString original: "+entity.getTemplatePredefinedTime()+"display: "+templatePredefinedTimeString);
        viewHolder.durationText.setText(templatePredefinedTimeString);

        if (position == selectedPosition) {
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so cells keep the same layout
            // whether or not they are selected.
            viewHolder.selectedIcon.setVisibility(View.INVISIBLE);
        }
        viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the entity at the position captured when the cell was bound.
                bottomEventCallBack.onItemSelected(dataList.get(position), position);
            }
        });
    }

    /**
     * Entities whose pictureType starts with "image" load as files; every other type loads a video
     * frame.
     */
    public final void loadThumbnail(final ImageView imageView, final MediaEditBottomBarEntity entity, final int position, String tag) {
        if (entity.getPictureType().startsWith("image")) {
            try {
                // Decoded at most 320x320 in RGB_565 and never scaled up; a failure is only logged
                // and the bind goes on.
                SSZMediaImageLoader.getLoader(context).loadPath(toFileUri(entity.getPath()))
                        .setOverrideSize(320, 320)
                        .centerCrop()
                        .placeholder(DrawableRes2.media_photo_placeholder)
                        .tag("media_sdk_photo_tag")
                        .config(Bitmap.Config.RGB_565).onlyScaleDown().into(imageView);
            } catch (Exception e) {
                MediaLog.logInfo("PreviewMediaAdapter", "loadThumbnail failed for " + entity.getPath() + ": " + e);
            }
        } else {
            if (imageView != null) {
                // The frame offset is 0 without a trimmer entity; otherwise it is the trimmed
                // video start time multiplied by 1000.
                long index = 0;
                if (entity.getTrimmerEntity() != null) {
                    index = entity.getTrimmerEntity().getVideoStartTime() * 1000L;
                }

                // The URI carries the path, frame offset and entity id as query values for the
                // loader.
                Uri uri = Uri.parse("videoframe:" + entity.getPath() + "?offset=" + index + "&id=" + entity.getId());
                SSZMediaImageLoader.getLoader(context).loadUri(uri)
                        .setOverrideSize(320, 320)
                        .centerCrop()
                        .placeholder(DrawableRes2.media_photo_placeholder)
                        .tag("media_sdk_photo_tag")
                        .config(Bitmap.Config.RGB_565)
                        .onlyScaleDown()
                        .into(imageView);
            }
        }
    }

    public MediaTemplatePreviewBottomBarView.BottomEventListener bottomEventCallBack;


    /**
     * Looks up the thumbnail, duration and marker views once per cell and rounds the thumbnail's
     * corners.
     */
    public static class PreviewViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public RoundedImageView thumbnail;
        public TextView durationText;
        public ImageView selectedIcon;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            thumbnail = (RoundedImageView) itemView.findViewById(ViewIds.rivPicThumbnail);
            thumbnail.setCornerRadius(5);
            durationText = (TextView) rootView.findViewById(ViewIds.tv_duration);
            selectedIcon = (ImageView) rootView.findViewById(ViewIds.iv_selected_icon);
        }
    }
}
