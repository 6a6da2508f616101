/*
 * Music entry view: a vertical layout inflated from music_panel_view, holding a cover, title,
 * divider, progress bar and a duration tip made of an icon and text. It switches between default,
 * loading and selected looks and dims itself through alpha. Its countdown tip hides itself after
 * 5000 ms, or earlier when the view becomes INVISIBLE or is detached.
 */
package music.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ids.DrawableRes2;
import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;

import app.res.ResourceUtils;

public class MusicPanelView2 extends LinearLayout {
    public ImageView coverView;
    public TextView titleView;
    public ImageView dividerView;
    public ProgressBar progressBar;

    public ImageView iconView;
    public TextView durationView;
    /**
     * One shared Runnable, so removeCallbacks cancels exactly the callback that showCountdown
     * posted.
     */
    public final Runnable hideCallback = this::hideCountdown;

    public MusicPanelView2(@NonNull Context context) {
        this(context, null);
    }

    public MusicPanelView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicPanelView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.music_panel_view, this);
        setOrientation(VERTICAL);

        coverView = findViewById(ViewIds.music_cover);
        titleView = findViewById(ViewIds.music_title);
        dividerView = findViewById(ViewIds.music_divider);
        progressBar = findViewById(ViewIds.music_progress);
        iconView = findViewById(ViewIds.duration_icon);
        durationView = findViewById(ViewIds.duration_text);

        titleView.setText(ResourceUtils.getString(StringRes2.music_default_title));
        coverView.setImageResource(DrawableRes2.ic_music);
    }

    /**
     * Restores the default look: default title, cover shown, progress bar and divider hidden. The
     * selected state and the countdown are left untouched.
     */
    public void resetView() {
        titleView.setText(ResourceUtils.getString(StringRes2.music_default_title));
        coverView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        setDivVisible(false);
    }

    public void showLoading() {
        // Dims the view first; the loading look replaces the cover with the progress bar.
        setEnabled(false);
        titleView.setText(ResourceUtils.getString(StringRes2.music_loading));
        coverView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        setDivVisible(false);
    }

    public void setDivVisible(boolean visible) {
        if (visible) {
            dividerView.setVisibility(VISIBLE);
        } else {
            dividerView.setVisibility(GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only alpha changes, 255 vs 128 for the cover and 1 vs 0.5 for the title; the view's own
        // enabled flag is not updated.
        coverView.setImageAlpha(enabled ? 255 : 128);
        titleView.setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        titleView.setSelected(selected);
        coverView.setSelected(selected);
    }

    public void showCountdown(int duration) {
        // Cancelling first restarts the 5000 ms timer on each call, so an earlier post cannot hide
        // the new tip.
        durationView.removeCallbacks(hideCallback);
        iconView.setVisibility(VISIBLE);
        durationView.setVisibility(VISIBLE);
        // duration fills the music_duration_tip format; MusicPanelHelper passes whole seconds.
        durationView.setText(ResourceUtils.getFormattedString(StringRes2.music_duration_tip, duration));
        durationView.postDelayed(hideCallback, 5000);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops any pending hide so it does not run after the view leaves the window.
        durationView.removeCallbacks(hideCallback);
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Becoming INVISIBLE also hides the tip at once; GONE and VISIBLE leave the tip alone.
        if (visibility == INVISIBLE) {
            durationView.removeCallbacks(hideCallback);
            hideCallback.run();
        }
    }

    private void hideCountdown() {
        // INVISIBLE keeps the tip's space reserved in the layout.
        iconView.setVisibility(INVISIBLE);
        durationView.setVisibility(INVISIBLE);
    }
}
