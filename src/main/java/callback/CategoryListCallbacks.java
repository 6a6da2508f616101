package callback;

import com.dalveren.sz.sysalia.music.view.SSZMusicCategoryListView;

/**
 * The default body of SSZMusicCategoryListView.CategoryViewCallback.onMoreClicked for callers that
 * have no "more" page: nothing happens.
 */
public final class CategoryListCallbacks {
    private CategoryListCallbacks() {
    }

    public static void onListEvent(SSZMusicCategoryListView.CategoryViewCallback callback) {
    }
}
