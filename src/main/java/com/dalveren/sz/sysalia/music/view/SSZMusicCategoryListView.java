/*
 * Shows music categories in a two-column grid, with an optional header holding a title and a more
 * link, and an optional default-category text. Taps are forwarded to a single callback. XML
 * attributes read in the constructor set four flags, and initViews, which runs right after,
 * inflates the layout and binds only the views those flags ask for. Views left unbound stay null,
 * which is why later methods check each one. setCategories trims the list to limitCount when
 * limiting is on, shows the more link only when something was cut, and hands the result to the
 * adapter. Row taps travel from the adapter through WeakCategoryClickForwarder to
 * onCategoryClicked and on to the callback.
 */
package com.dalveren.sz.sysalia.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.sysalia.data.SSZMediaMusicCategory;

import app.gallery.ui.GridSpacingDecoration;
import app.files.DisplayUtils;
import app.ids.RoundCornerStyleable;
import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;
import res.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SSZMusicCategoryListView extends RelativeLayout {

    public static final String TAG = SSZMusicCategoryListView.class.getSimpleName();

    /**
     * Implemented by the host and set with setSSZMusicCategoryListViewCallback; while it is null,
     * taps on the more link and on rows do nothing.
     */
    public interface CategoryViewCallback {

        void onMoreClicked();

        void onCategorySelected(int position, SSZMediaMusicCategory category);
    }

    public View rootView;
    public RecyclerView recyclerView;
    public TextView defaultCategoryTv;
    public TextView titleTv;
    public View moreContainer;
    public TextView moreTv;
    public CategoryViewCallback callback;

    /**
     * These four flags keep these values unless XML attributes override them; the defaults passed
     * to the TypedArray reads match them.
     */
    public boolean limitEnabled = false;
    public int limitCount = 6;
    public boolean showDefaultCategory = false;
    public boolean showMoreCategory = false;
    public MusicCategoryAdapter adapter;

    // Holds the view weakly so the adapter's listener does not keep it alive
    public static class WeakCategoryClickForwarder implements MusicCategoryAdapter.OnCategoryClickListener {

        public final WeakReference<SSZMusicCategoryListView> viewRef;

        @Override
        public void onCategoryClick(int position, SSZMediaMusicCategory category) {
            // Once the view has been garbage-collected, the click is dropped.
            if (viewRef.get() != null) {
                viewRef.get().onCategoryClicked(position, category);
            }
        }

        public WeakCategoryClickForwarder(SSZMusicCategoryListView views) {
            viewRef = new WeakReference<>(views);
        }
    }

    public SSZMusicCategoryListView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The style argument goes both to the superclass and to initAttributes.
     */
    public SSZMusicCategoryListView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initAttributes(attributeSet, i);
    }

    /**
     * The flags must be read before initViews runs, because initViews uses them to decide which
     * views to look up; the TypedArray is recycled before the views are built.
     */
    public final void initAttributes(AttributeSet attributeSet, int defStyleAttr) {
        TypedArray attributes = getContext().obtainStyledAttributes(attributeSet, RoundCornerStyleable.I2);

        limitEnabled = attributes.getBoolean(RoundCornerStyleable.J2, false);
        limitCount = attributes.getInteger(RoundCornerStyleable.M2, 6);
        showDefaultCategory = attributes.getBoolean(RoundCornerStyleable.L2, false);
        showMoreCategory = attributes.getBoolean(RoundCornerStyleable.K2, false);
        Log.d(TAG, "init: bLimitShowItemNum = " + limitEnabled);
        Log.d(TAG, "init: limitShowItemNum = " + limitCount);
        Log.d(TAG, "init: bShowDefaultCategoryTv = " + showDefaultCategory);
        Log.d(TAG, "init: bShowMoreCategory = " + showMoreCategory);
        attributes.recycle();
        initViews();
    }

    public final void initViews() {
        // Inflates straight into this layout, with attach set to true, so the returned view is
        // this RelativeLayout and the lookups below search its new children.
        rootView = LayoutInflater.from(getContext()).inflate(ResourceIds.m1, this, true);
        // The header container is made visible, but the title and more link start INVISIBLE, so
        // they keep their space until showDefaultTexts or setCategories reveals them.
        if (showMoreCategory) {
            moreContainer = rootView.findViewById(ViewIds.c1);
            moreContainer.setVisibility(VISIBLE);
            titleTv = rootView.findViewById(ViewIds.q5);
            titleTv.setText(ResourceUtils.getString(StringRes2.o1));
            titleTv.setVisibility(INVISIBLE);
            moreTv = rootView.findViewById(ViewIds.H4);
            moreTv.setVisibility(INVISIBLE);
            moreTv.setText(ResourceUtils.getString(StringRes2.H1));
            moreTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onMoreClicked();
                    }
                }
            });
        }

        if (showDefaultCategory) {
            defaultCategoryTv = rootView.findViewById(ViewIds.k4);
            defaultCategoryTv.setVisibility(INVISIBLE);
            defaultCategoryTv.setText(ResourceUtils.getString(StringRes2.p1));
        }
        recyclerView = rootView.findViewById(ViewIds.T2);

        // The layout manager has two columns, and the decoration is given the same 2 and 12 dp
        // converted to pixels.
        GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(2, DisplayUtils.dpToPx(getContext(), 12), true);
        recyclerView.addItemDecoration(gridSpacingDecoration);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new MusicCategoryAdapter(getContext());
        // Clicks from the adapter arrive at onCategoryClicked below.
        adapter.setListener(new WeakCategoryClickForwarder(this));
        recyclerView.setAdapter(adapter);
    }

    public void onCategoryClicked(int pos, SSZMediaMusicCategory category) {
        if (callback != null) {
            callback.onCategorySelected(pos, category);
        }
    }

    /**
     * Touches only the title and default text; the more link's visibility is handled by
     * setCategories.
     */
    public void showDefaultTexts() {
        if (defaultCategoryTv != null) {
            defaultCategoryTv.setVisibility(VISIBLE);
        }
        if (titleTv != null) {
            titleTv.setVisibility(VISIBLE);
        }
    }

    public void hideDefaultTexts() {
        if (defaultCategoryTv != null) {
            defaultCategoryTv.setVisibility(INVISIBLE);
        }
        if (titleTv != null) {
            titleTv.setVisibility(INVISIBLE);
        }
    }

    /**
     * The categories list must not be null, because its size is read first.
     */
    public void setCategories(List<SSZMediaMusicCategory> categories) {
        List<SSZMediaMusicCategory> showArr = new ArrayList<>();
        // An empty list hides the header and default text with GONE, clears the adapter and
        // returns early.
        if (categories.size() <= 0) {
            if (moreContainer != null) {
                moreContainer.setVisibility(GONE);
            }
            if (adapter != null) {
                adapter.setDataList(showArr);
            }
            if (defaultCategoryTv != null) {
                defaultCategoryTv.setVisibility(GONE);
            }
            return;
        }
        if (moreContainer != null) {
            moreContainer.setVisibility(VISIBLE);
        }
        // Copies the first limitCount items. With limitCount 6, a list of 10 gives maxIndex 5 and
        // six items, while a list of 4 gives maxIndex 3 and keeps all four.
        if (limitEnabled) {
            int maxIndex;
            if (categories.size() > limitCount) {
                maxIndex = limitCount - 1;
            } else {
                maxIndex = categories.size() - 1;
            }

            for (int i = 0; i <= maxIndex; i++) {
                showArr.add(categories.get(i));
            }
        } else {
            // With limiting off, the caller's list object itself is handed to the adapter.
            showArr = categories;
        }

        if (adapter != null) {
            // The more link is shown only when the list was trimmed.
            if(moreTv != null) {
                // With limiting off, both sizes are equal and the link stays INVISIBLE; with 10
                // items and a limit of 6, it becomes VISIBLE.
                moreTv.setVisibility(showArr.size() < categories.size() ? VISIBLE : INVISIBLE);
            }
            adapter.setDataList(showArr);
        }
    }

    public void setSSZMusicCategoryListViewCallback(CategoryViewCallback callback) {
        this.callback = callback;
    }
}
