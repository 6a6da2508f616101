/*
 * Abstract GImageBrowserView adapter that subclasses feed through loadItems and bind through
 * bindImage and bindVideo. refreshItems loads the list, and getCount returns 0 while the list is
 * null. For each position, createItemView builds a MediaVideoView or an ImageContainer based on
 * isVideo. The activate, deactivate and scroll callbacks cast the view back to that same type.
 * These callbacks therefore need refreshItems to have run and the item list to match the views.
 */
package app.media2;

import android.content.Context;
import android.view.View;

import com.garena.android.uikit.image.browser.GImageBrowserView;

import imageview.ImageContainer;

import java.util.List;

public abstract class MediaPagerAdapter implements GImageBrowserView.Adapter {

    public List<MediaItem> items;

    public MediaPagerAdapter() {
    }

    public abstract List<MediaItem> loadItems();

    public abstract void bindImage(ImageContainer imageView, String url, int position);

    public abstract void bindVideo(MediaVideoView videoView, MediaItem item, int position);

    @Override
    public void onItemActivated(View view, View parentView, int position) {
        // A video plays only if its current position is before its duration, so a video that has
        // finished is not restarted when its page becomes active again.
        if (this.items.get(position).isVideo()) {
            MediaVideoView videoView = (MediaVideoView) view;
            if (videoView.getCurrentPosition() < videoView.getDuration()) {
                videoView.play();
            }
        } else {
            ImageContainer imageView = (ImageContainer) view;
            imageView.activate();
        }

    }

    @Override
    public void onItemDeactivated(View view, View parentView, int position) {
        // A video is only paused and keeps its position, while an image container is reset and its
        // bitmap dropped.
        MediaItem item = this.items.get(position);
        if (item.isVideo()) {
            MediaVideoView videoView = (MediaVideoView) view;
            videoView.pause();
        } else {
            ImageContainer imageView = (ImageContainer) view;
            imageView.reset();
            imageView.setImageBitmap(null);
        }

    }

    /**
     * The other callbacks cast the view to the type chosen here, so both must follow the same
     * isVideo test.
     */
    @Override
    public View createItemView(Context context, int position) {
        MediaItem item = this.items.get(position);
        View itemView;
        if (item.isVideo()) {
            MediaVideoView videoView = new MediaVideoView(context);
            this.bindVideo(videoView, item, position);
            itemView = videoView;
        } else {
            ImageContainer imageView = new ImageContainer(context);
            this.bindImage(imageView, item.getUrl(), position);
            itemView = imageView;
        }

        return itemView;
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void refreshItems() {
        this.items = this.loadItems();
    }

    @Override
    public void onItemScrolled(View view, View parentView, int position) {
        if (this.items.get(position).isVideo()) {
            MediaVideoView videoView = (MediaVideoView) view;
            videoView.handleScroll(10);
        }

    }
}
